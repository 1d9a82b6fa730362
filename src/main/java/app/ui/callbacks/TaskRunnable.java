package app.ui.callbacks;

import android.content.Context;
import android.text.TextUtils;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.subscriptions.BillingManager;

import java.util.concurrent.Future;

/**
 * Dispatches one of three deferred jobs chosen by type; target must be the object that job casts
 * to, or run throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunnable(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                final AccountSettings this$0 = (AccountSettings) this.target;
                int n = AccountSettings.DEFAULT_STATE;
                ya.c_2.d(this$0, "this$0");
                // Type 0 needs an AccountSettings target and attaches a completion listener bound
                // to that activity.
                s3.c_2.a().d(this$0).d(new AccountSettingsCompleteListener(this$0));
                return;
            }
            case 1: {
                final BillingManager this$2 = (BillingManager) this.target;
                ya.c_2.d(this$2, "this$0");
                final com.android.billingclient.api.a_2 billingClient = this$2.billingClient;
                // With no billing client yet, the listener hears a connection failure and no query
                // is made.
                if (billingClient == null) {
                    final BillingManager.BillingListener listener = this$2.listener;
                    if (listener != null) {
                        listener.onConnectionFailed();
                    }
                    return;
                }
                // The first check runs against the same client; anything but a zero code reports a
                // disconnect and stops.
                final com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) billingClient;
                // a result code other than 0 means the check did not pass
                if ((!clientImpl.a() ? r2.i_2.j : clientImpl.h ? r2.i_2.i : r2.i_2.g).a != 0) {
                    final BillingManager.BillingListener listener2 = this$2.listener;
                    if (listener2 != null) {
                        listener2.onDisconnected();
                    }
                    return;
                }
                final com.android.billingclient.api.a_2 billingClient2 = this$2.billingClient;
                if (billingClient2 != null) {
                    final CallbackAdapter callbackAdapter = new CallbackAdapter(this$2, 5);
                    final com.android.billingclient.api.b_2 subsClient = (com.android.billingclient.api.b_2) billingClient2;
                    r2.c_2 billingResult;
                    // Each failure branch picks a result and falls through to hand it to the
                    // adapter, so the caller is always answered.
                    if (!subsClient.a()) {
                        billingResult = r2.i_2.j;
                    }
                    else if (TextUtils.isEmpty((CharSequence)"subs")) {
                        h6.a_2.f("BillingClient", "Please provide a valid SKU type.");
                        billingResult = r2.i_2.e;
                    }
                    else {
                        // A non-null future means the query was queued with a 30000 ms timeout and
                        // the adapter will be called later; return so it is not answered twice.
                        if ((Future<?>) subsClient.e(new com.android.billingclient.api.c_2(subsClient, "subs", callbackAdapter), 30000L,
                                new r2.p_2(callbackAdapter, 0), subsClient.b()) != null) {
                            return;
                        }
                        billingResult = subsClient.d();
                    }
                    final h6.m_2<Object> invalidResponse = h6.k_2.u;
                    callbackAdapter.d(billingResult, h6.l_2.w);
                }
                return;
            }
            default: {
                // Any type other than 0 or 1 treats target as a Context, and the check requires
                // the UI thread.
                final Context context = (Context) this.target;
                final s6.j_2<Void> task = g9.g.h;
                final g9.e_2 listener = new g9.e_2();
                final i5.f_2 availability = o6.a_2.a;
                m5.q_2.i(context, "Context must not be null");
                m5.q_2.d("Must be called on the UI thread");
                new o6.b_2(context, listener).execute(new Void[0]);
            }
        }
    }
}
