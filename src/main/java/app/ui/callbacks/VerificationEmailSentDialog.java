/*
 * Shows a non-cancelable alert on the AccountSettings screen saying a verification email was sent,
 * naming the address it went to.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;

import app.dialog.SecondaryDismissListener;
import app.grocery.core.AuthViewModel;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.R;

import java.text.MessageFormat;

public final class VerificationEmailSentDialog implements AuthViewModel.CompletionAction {
    public final AccountSettings settings;

    public VerificationEmailSentDialog(final AccountSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onResult(final String email) {
        // MessageFormat fills the email into the resource's placeholders, such as {0}, and single
        // quotes in that text affect how it is parsed.
        final String message = MessageFormat.format(settings.getString(R.string.verification_email_sent), email);
        new AlertDialog.Builder(settings)
                .setTitle(R.string.email_sent)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, SecondaryDismissListener.INSTANCE)
                .show();
    }
}
