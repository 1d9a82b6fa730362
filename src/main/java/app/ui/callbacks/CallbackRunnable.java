package app.ui.callbacks;

import app.grocery.core.GroceryList2;

import java.util.List;
import java.util.Objects;

/**
 * Deferred job picked by type; target and arg must match the casts of that case.
 */
public final class CallbackRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object arg;

    public CallbackRunnable(final Object target, final Object arg, final int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                final EmailActionCallbacks callbacks = (EmailActionCallbacks)this.target;
                final String email = (String)this.arg;
                ya.c_2.d(callbacks, "$callbacks");
                ya.c_2.d(email, "$email");
                callbacks.onEmailSubmitted(email);
                return;
            }
            case 1: {
                final GroceryList2 this$0 = (GroceryList2)this.target;
                List value = (List)this.arg;
                final GroceryList2 empty = GroceryList2.EMPTY;
                ya.c_2.d(this$0, "this$0");
                ya.c_2.d(value, "$itemsCopy");
                // The false flag is passed on to the merge as given; the list is the copy captured
                // when this job was posted.
                this$0.mergeItems(value, false);
                return;
            }
            case 2: {
                final e9.a_2.c_2 observer = (e9.a_2.c_2)this.target;
                final ea.a1_2 status = (ea.a1_2)this.arg;
                Objects.requireNonNull(observer);
                // A status with e() true logs at the lower level as a plain close; any other
                // status is logged with its value.
                if (status.e()) {
                    e.c_2.x(1, observer.this$0.getClass().getSimpleName(), "(%x) Stream closed.", System.identityHashCode(observer.this$0));
                }
                else {
                    e.c_2.x(2, observer.this$0.getClass().getSimpleName(), "(%x) Stream closed with status: %s.", System.identityHashCode(observer.this$0), status);
                }
                final e9.a_2 outer = observer.this$0;
                // The assertion fails if the stream was never started; the stream then moves to
                // the Error state with this status.
                t7.e_2.l(outer.d(), "Can't handle server close on non-started stream!");
                outer.a(e9.u_2.Error, status);
                return;
            }
            default: {
                final e9.n_2 provider = (e9.n_2)this.target;
                ea.k0_2 channel = (ea.k0_2)this.arg;
                Objects.requireNonNull(provider);
                // The channel call runs before the provider field is replaced with a new scheduled
                // value.
                channel.g0();
                provider.a = s6.l_2.c(f9.h_2.c, new e9.m_2(provider, 0));
            }
        }
    }
}
