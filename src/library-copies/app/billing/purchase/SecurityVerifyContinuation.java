/*
 * Holds the parked state of Security.verifyOnServer while it is suspended, in the saved fields and
 * resultBits. On resume, invokeSuspend stores the incoming result, sets the sign bit of resultBits
 * and calls verifyOnServer again with this object.
 */
package app.billing.purchase;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Continuation class to hold coroutine state
@DebugMetadata(m = "verifyOnServer", c = "com.syterel.groceryproapp.subscriptions.Security", f = "Security.kt", l = {60})
public final class SecurityVerifyContinuation extends ContinuationImpl {
    public Object savedArg1;
    public Object savedArg2;
    public Object savedArg3;
    public int resultBits;
    public final Security security;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.savedArg3 = obj;
        // flag that the suspend function is being resumed
        this.resultBits |= Integer.MIN_VALUE;
        // The Security instance captured at construction is called again, so the resumed call runs
        // on the same object that first suspended.
        return security.verifyOnServer(null, null, null, null, this);
    }

    public SecurityVerifyContinuation(Security security, Continuation<? super SecurityVerifyContinuation> continuation) {
        super((Continuation) continuation);
        this.security = security;
        
    }
}
