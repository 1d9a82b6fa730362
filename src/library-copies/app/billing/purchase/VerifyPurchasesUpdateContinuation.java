/*
 * A suspend lambda that reports a processed purchase list to the billing manager's listener.
 * invoke goes through create to get a fresh copy bound to the caller's continuation. It then
 * returns whatever running that copy's body with Unit yields. The body calls onPurchasesProcessed
 * only when a listener is set, and passes the list on as stored, even when it is null.
 */
package app.billing.purchase;

import com.syterel.groceryproapp.subscriptions.BillingManager;
import com.android.billingclient.api.Purchase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

@DebugMetadata(m = "invokeSuspend", c = "com.syterel.groceryproapp.subscriptions.BillingManager$verifyPurchases$3", f = "BillingManager.kt", l = {})
public final class VerifyPurchasesUpdateContinuation extends SuspendLambda implements Function2 {
    public final BillingManager manager;
    public final List<Purchase> purchases;

    @Override
    public Object invoke(Object value, Object value1) {
        CoroutineScope scope = (CoroutineScope) value;
        Continuation continuation = (Continuation) value1;
        // This invoke returns the body's own result, which is Unit on success.
        // SkuListUpdateContinuation.invoke, by contrast, discards its body's result.
        return ((VerifyPurchasesUpdateContinuation) create(scope, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public VerifyPurchasesUpdateContinuation(BillingManager billingManager, List<Purchase> list, Continuation<? super VerifyPurchasesUpdateContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.manager = billingManager;
        this.purchases = list;
        
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new VerifyPurchasesUpdateContinuation(manager, purchases, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume is rethrown here, so the listener never sees purchases from a failed
        // step.
        ResultKt.throwOnFailure(obj);
        BillingManager manager = this.manager;
        List<Purchase> list = purchases;
        // The listener is read at run time. If none is set at that moment, the purchase list is
        // dropped without any callback.
        BillingManager.BillingListener listener = manager.listener;
        if (listener != null) {
            listener.onPurchasesProcessed(list);
        }
        return Unit.INSTANCE;
    }
}
