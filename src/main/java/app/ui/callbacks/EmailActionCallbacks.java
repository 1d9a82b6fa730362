/*
 * Callbacks for an email entry prompt: a readiness check, the submitted email, dismissal and
 * cancellation.
 */
package app.ui.callbacks;

public interface EmailActionCallbacks {
    boolean isReady();
    void onEmailSubmitted(final String email);

    void onDismiss();

    void onCancel();
}
