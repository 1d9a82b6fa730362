package app.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syterel.groceryproapp.R;

import view.AccountSettingsBinding;

/**
 * AccountSettings' content under the names AccountSettingsUpdater uses while the account is deleted
 * (see view.AccountSettingsBinding for the chain). The screen has no text form: the four "fields"
 * and the action button are the account action buttons that stay disabled until the delete
 * finishes; AccountSettingsContent enables the same five again under its own names.
 */
public class AccountFormBinding extends AccountSettingsBinding {
    public final View progressOverlay;
    public final ProgressBar progressBar;
    /** progress_text ("Deleting account…"). */
    public final TextView progressMessage;
    /** verify_email_button */
    public final Button emailField;
    /** reset_password_button */
    public final Button passwordField;
    /** sign_out_button */
    public final Button confirmField;
    /** manage_sharing_button */
    public final Button currentPasswordField;
    /** delete_account_button */
    public final Button actionButton;

    protected AccountFormBinding(final View content) {
        super(content);
        this.progressOverlay = required(content, R.id.progress_overlay);
        this.progressBar = required(content, R.id.progress_bar);
        this.progressMessage = required(content, R.id.progress_text);
        this.emailField = required(content, R.id.verify_email_button);
        this.passwordField = required(content, R.id.reset_password_button);
        this.confirmField = required(content, R.id.sign_out_button);
        this.currentPasswordField = manageSharingText;
        this.actionButton = required(content, R.id.delete_account_button);
    }
}
