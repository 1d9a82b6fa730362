/*
 * A Runnable whose behaviour is picked by kind. Only kind 0 is handled: first is cast to
 * BillingManager and second to the query Runnable. The query runs at once when the manager is
 * connected, otherwise it is passed to connectBillingClient.
 */
package app.billing.purchase;

import com.syterel.groceryproapp.subscriptions.BillingManager;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        // Any kind other than 0 falls through the switch, so run does nothing.
        switch (this.kind) {
            case 0:
                BillingManager billingManager = (BillingManager) this.first;
                Runnable runnable = (Runnable) this.second;
                // These checks throw before the connection check if either captured value is null.
                Intrinsics.checkNotNullParameter(billingManager, "this$0");
                Intrinsics.checkNotNullParameter(runnable, "$queryRequest");
                if (billingManager.isConnected) {
                    runnable.run();
                    return;
                } else {
                    billingManager.connectBillingClient(runnable);
                    return;
                }
        }
    }
}
