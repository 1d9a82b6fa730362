/*
 * Wraps one of two deferred calls as a Runnable so it can be posted and run later. kind selects
 * the call, and target and arg carry its receiver and argument.
 */
package app.ui.callbacks;

import app.grocery.core.GroceryList;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred job picked by kind; target and arg must match the casts of that case.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public CallbackRunnable(final Object target, final Object arg, final int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Kind 0 passes an email string to EmailActionCallbacks, kind 1 merges a list into a
        // GroceryList with the flag false, and any other kind does nothing. A target or arg of the
        // wrong type throws ClassCastException.
        switch (this.kind) {
            case 0: {
                final EmailActionCallbacks callbacks = (EmailActionCallbacks)this.target;
                final String email = (String)this.arg;
                Intrinsics.checkNotNullParameter(callbacks, "$callbacks");
                Intrinsics.checkNotNullParameter(email, "$email");
                callbacks.onEmailSubmitted(email);
                return;
            }
            case 1: {
                final GroceryList list = (GroceryList)this.target;
                List itemsCopy = (List)this.arg;
                Intrinsics.checkNotNullParameter(list, "this$0");
                Intrinsics.checkNotNullParameter(itemsCopy, "$itemsCopy");
                list.mergeItems(itemsCopy, false);
                return;
            }
        }
    }
}
