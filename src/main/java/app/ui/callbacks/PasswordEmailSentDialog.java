/*
 * Shows a non-cancelable alert on the AccountSettings screen saying a password email was sent,
 * with the address filled into the string resource.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;

import app.dialog.SecondaryDismissListener;
import app.grocery.core.AuthViewModel;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.R;

import java.text.MessageFormat;

public final class PasswordEmailSentDialog implements AuthViewModel.CompletionAction {
    public final AccountSettings settings;

    public PasswordEmailSentDialog(final AccountSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onResult(final String email) {
        // MessageFormat puts the email into placeholders such as {0}, and single quotes in the
        // resource text change how that text is parsed.
        final String message = MessageFormat.format(settings.getString(R.string.password_email_sent), email);
        new AlertDialog.Builder(settings)
                .setTitle(R.string.email_sent)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, SecondaryDismissListener.INSTANCE)
                .show();
    }
}
