/*
 * A Runnable that builds billing-flow parameters for one SKU and opens the purchase screen on the
 * stored activity. The account id comes from the manager's listener, or is an empty string when
 * there is none. An empty old token means a plain purchase. A non-empty token adds
 * subscription-update parameters that name the old purchase. Nothing launches if the manager has
 * no billing client.
 */
package app.billing.purchase;

import android.app.Activity;

import com.syterel.groceryproapp.subscriptions.BillingManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

public final class PurchaseLauncher implements Runnable {
    public final BillingManager manager;
    public final String oldPurchaseToken;
    public final SkuDetails skuDetails;
    public final Activity activity;

    public PurchaseLauncher(BillingManager manager, String oldPurchaseToken, 
                SkuDetails skuDetails, Activity activity) {
        this.manager = manager;
        this.oldPurchaseToken = oldPurchaseToken;
        this.skuDetails = skuDetails;
        this.activity = activity;
    }


    @Override
    public final void run() {
        BillingManager.BillingListener listener = manager.listener;
        String str = (listener != null ? listener.getUserId() : null);
        // A missing listener and a listener that returns null both end up as an empty account id.
        if (str == null) {
            str = "";
        }
        
        BillingFlowParams flowParams;
        // Calling length() on a null token throws, so a new purchase must pass an empty string,
        // not null.
        if (oldPurchaseToken.length() == 0) {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSkuDetails(skuDetails);
            builder.setObfuscatedAccountId(str);
            flowParams = builder.build();
        } else {
            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
            builder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldPurchaseToken).setReplaceSkusProrationMode(1).build());
            builder.setSkuDetails(skuDetails);
            builder.setObfuscatedAccountId(str);
            flowParams = builder.build();
        }
        
        // The client is read when run() executes. If it is null, the built parameters are
        // discarded and no flow starts.
        BillingClient client = manager.billingClient;
        if (client != null) {
            client.launchBillingFlow(activity, flowParams);
        }
    }
}
