package app.billing.purchase;

import com.syterel.groceryproapp.subscriptions.BillingManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Single Runnable type whose behaviour is chosen by kind; first and second hold the captured
 * values and are cast per kind, so a mismatched pair fails with ClassCastException. Kind 0 queries
 * the subscription SKU details.
 */
public final class MultiTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public MultiTaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                BillingManager billingManager = (BillingManager) this.first;
                SkuDetailsResponseListener listener = (SkuDetailsResponseListener) this.second;
                Intrinsics.checkNotNullParameter(billingManager, "this$0");
                Intrinsics.checkNotNullParameter(listener, "$listener");
                List list = billingManager.skuList;
                // Copies the SKU list so later changes to billingManager.skuList cannot alter this
                // request.
                ArrayList arrayList = new ArrayList((Collection) list);
                BillingClient billingClient = billingManager.billingClient;
                // Without a billing client the listener is never called.
                if (billingClient == null) {
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(arrayList).setType("subs").build();
                billingClient.querySkuDetailsAsync(params, listener);
                return;
        }
    }
}
