package app.billing.purchase;

import android.app.Activity;

import com.syterel.groceryproapp.subscriptions.BillingManager;
import com.android.billingclient.api.SkuDetails;

/**
 * Contract for the billing entry points: setting the listener, launching a purchase, querying
 * purchases, whether subscriptions are supported, and handling disconnect.
 */
public interface BillingFlowCallbacks {
    void setListener(BillingManager.BillingListener listener);

    void launchBillingFlow(Activity activity, SkuDetails skuDetails, String oldPurchaseToken, String userId);

    void onDisconnected();

    void queryPurchases();

    boolean isSupported();
}
