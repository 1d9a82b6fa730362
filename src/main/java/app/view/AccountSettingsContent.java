package app.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * AccountSettings' content under the names AccountDeleteCompleteListener uses when the account
 * delete has finished (see view.AccountSettingsBinding for the chain): the progress views it hides
 * and the five account buttons it enables again.
 */
public class AccountSettingsContent extends AccountFormBinding {
    /** progress_text */
    public final TextView progressLabel;
    /** verify_email_button */
    public final Button saveButton;
    public final Button signOutButton;
    public final Button resetPasswordButton;
    public final Button deleteButton;
    /** manage_sharing_button */
    public final Button nameInput;

    protected AccountSettingsContent(final View content) {
        super(content);
        this.progressLabel = progressMessage;
        this.saveButton = emailField;
        this.signOutButton = confirmField;
        this.resetPasswordButton = passwordField;
        this.deleteButton = actionButton;
        this.nameInput = manageSharingText;
    }
}
