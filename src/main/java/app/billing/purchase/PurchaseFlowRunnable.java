/*
 * Starts a purchase-flow request through a BillingManager. It runs the request directly when
 * isConnected is true, otherwise it hands the request to connectBillingClient.
 */
package app.billing.purchase;

import com.syterel.groceryproapp.subscriptions.BillingManager;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseFlowRunnable implements Runnable {
    public final BillingManager billingManager;
    public final Runnable purchaseFlowRequest;

    public PurchaseFlowRunnable(BillingManager billingManager, Runnable runnable) {
        this.billingManager = billingManager;
        this.purchaseFlowRequest = runnable;
    }

    public final void run() {
        BillingManager billingManager = this.billingManager;
        Runnable runnable = this.purchaseFlowRequest;
        // Either null field makes checkNotNullParameter throw, so nothing runs or connects.
        Intrinsics.checkNotNullParameter(billingManager, "this$0");
        Intrinsics.checkNotNullParameter(runnable, "$purchaseFlowRequest");
        if (billingManager.isConnected) {
            runnable.run();
        } else {
            billingManager.connectBillingClient(runnable);
        }
    }
}
