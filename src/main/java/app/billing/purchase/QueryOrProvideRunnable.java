package app.billing.purchase;

import com.syterel.groceryproapp.subscriptions.BillingManager;

import components.DeferredProvider;
import components.ProviderState;
import inject.Deferred;
import inject.Provider;
import runtime.Intrinsics;

/**
 * Kind-selected Runnable; kind 0 runs a billing query, any other kind delivers a provider to a
 * deferred one.
 */
public final class QueryOrProvideRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public QueryOrProvideRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                BillingManager billingManager = (BillingManager) this.first;
                Runnable runnable = (Runnable) this.second;
                Intrinsics.checkNotNullParameter(billingManager, "this$0");
                Intrinsics.checkNotNullParameter(runnable, "$queryToExecute");
                // When disconnected, the query is passed to connectBillingClient instead of
                // running now.
                if (billingManager.isConnected) {
                    runnable.run();
                    return;
                } else {
                    billingManager.connectBillingClient(runnable);
                    return;
                }
            default:
                DeferredProvider deferredProvider = (DeferredProvider) this.first;
                Provider provider = (Provider) this.second;
                // A provider can be set only while the state is still EMPTY; a second call throws.
                if (deferredProvider.provider == ProviderState.EMPTY) {
                    Deferred.ProviderCallback callback;
                    // The callback is taken and cleared under the lock so it fires once, and it
                    // runs outside the lock.
                    synchronized (deferredProvider) {
                        callback = deferredProvider.callback;
                        deferredProvider.callback = null;
                        deferredProvider.provider = provider;
                    }
                    callback.onAvailable(provider);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
        }
    }
}
