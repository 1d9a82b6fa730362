/*
 * Keeps the state of BillingManager.verifyPurchases across its two suspension points, with the
 * saved fields for its values and resultBits for its progress. On resume, invokeSuspend records
 * the result, sets the sign bit of resultBits and calls the static verifyPurchases again with this
 * continuation.
 */
package app.billing.purchase;

import com.syterel.groceryproapp.subscriptions.BillingManager;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(m = "verifyPurchases", c = "com.syterel.groceryproapp.subscriptions.BillingManager", f = "BillingManager.kt", l = {263, 99})
public final class VerifyPurchasesContinuation extends ContinuationImpl {
    public Object savedState1;
    public Object savedState2;
    public Object savedList;
    public Object savedSkus;
    public boolean savedFlag;
    public Object savedIndex;
    public Object savedPurchases;
    public Object savedResult;
    public int resultBits;
    public final BillingManager manager;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.savedResult = obj;
        // flag that the suspend function is being resumed
        this.resultBits |= Integer.MIN_VALUE;
        // The manager captured in the constructor is passed back, so the resumed call continues on
        // the same BillingManager instance.
        return BillingManager.verifyPurchases(manager, null, false, this);
    }

    public VerifyPurchasesContinuation(BillingManager billingManager, Continuation<? super VerifyPurchasesContinuation> continuation) {
        super((Continuation) continuation);
        this.manager = billingManager;
        
    }
}
