/*
 * A two-argument suspend lambda that hands a loaded SKU detail list to the billing manager's
 * listener. invoke builds a fresh instance bound to the caller's continuation and runs its body at
 * once with Unit. create makes the same copy for the coroutine machinery. The body calls
 * onSkuDetailsLoaded and does nothing when the list or the listener is null.
 */
package app.billing.purchase;

import com.syterel.groceryproapp.subscriptions.BillingManager;
import com.android.billingclient.api.SkuDetails;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

@DebugMetadata(m = "invokeSuspend", c = "com.syterel.groceryproapp.subscriptions.BillingManager$querySkus$listener$1$1", f = "BillingManager.kt", l = {})
public final class SkuListUpdateContinuation extends SuspendLambda implements Function2 {
    public final List<SkuDetails> skuDetailsList;
    public final BillingManager manager;

    @Override
    public Object invoke(Object value, Object value1) {
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) value1;
        // A new instance is run rather than this one, so each call gets its own continuation. The
        // scope argument is cast but never used.
        SkuListUpdateContinuation next = new SkuListUpdateContinuation(skuDetailsList, manager, continuation);
        Unit unit = Unit.INSTANCE;
        next.invokeSuspend(unit);
        return unit;
    }

    public SkuListUpdateContinuation(List<SkuDetails> list, BillingManager billingManager, Continuation<? super SkuListUpdateContinuation> continuation) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, (Continuation) continuation);
        this.skuDetailsList = list;
        this.manager = billingManager;
        
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SkuListUpdateContinuation(skuDetailsList, this.manager, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine was resumed with a failure, this rethrows it before any listener is
        // touched.
        ResultKt.throwOnFailure(obj);
        if (skuDetailsList != null) {
            // The listener is read when the body runs, not when the lambda is built, so a listener
            // cleared in between gets no callback.
            BillingManager.BillingListener listener = manager.listener;
            if (listener != null) {
                listener.onSkuDetailsLoaded(skuDetailsList);
            }
        }
        return Unit.INSTANCE;
    }
}
