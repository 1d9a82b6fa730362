/*
 * Runs one of two deferred jobs. Kind 0 signs the AccountSettings user out through FirebaseUI and
 * attaches a completion listener. Kind 1 checks that the billing client exists and supports
 * subscriptions before starting an asynchronous subscription purchase query.
 */
package app.ui.callbacks;


import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.subscriptions.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.firebase.ui.auth.AuthUI;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatches one of two deferred jobs chosen by kind; target must be the object that job casts
 * to, or run throws ClassCastException.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnable(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final AccountSettings accountSettings = (AccountSettings) this.target;
                Intrinsics.checkNotNullParameter(accountSettings, "this$0");
                // The sign-out result goes to the completion listener, and this job does nothing
                // more once it starts the call.
                AuthUI.getInstance().signOut(accountSettings).addOnCompleteListener(new AccountSettingsCompleteListener(accountSettings));
                return;
            }
            case 1: {
                final BillingManager this$2 = (BillingManager) this.target;
                Intrinsics.checkNotNullParameter(this$2, "this$0");
                final BillingClient billingClient = this$2.billingClient;
                // A null client reports a failed connection, and since the listener is optional,
                // with none set the job just ends.
                if (billingClient == null) {
                    final BillingManager.BillingListener listener = this$2.listener;
                    if (listener != null) {
                        listener.onConnectionFailed();
                    }
                    return;
                }
                // Response code 0 is BillingResponseCode.OK, and any other code, such as
                // FEATURE_NOT_SUPPORTED, reports a disconnect instead of querying.
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != 0) {
                    final BillingManager.BillingListener listener2 = this$2.listener;
                    if (listener2 != null) {
                        listener2.onDisconnected();
                    }
                    return;
                }
                // The field is read again rather than reused, so a client cleared in between skips
                // the query with no report. Query results arrive in a CallbackAdapter built with
                // kind 5.
                final BillingClient billingClient2 = this$2.billingClient;
                if (billingClient2 != null) {
                    final CallbackAdapter callbackAdapter = new CallbackAdapter(this$2, 5);
                    billingClient2.queryPurchasesAsync("subs", callbackAdapter);
                }
                return;
            }
        }
    }
}
