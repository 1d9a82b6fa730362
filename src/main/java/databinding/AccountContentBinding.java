package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.groceryproapp.R;

import app.view.AccountSettingsContent;

/**
 * AccountSettings' content as UiUpdateRunnable and CallbackAdapter3 name it; this is the class
 * that is built, so the object can be cast to every name of the chain (see view.AccountSettingsBinding).
 */
public final class AccountContentBinding extends AccountSettingsContent {
    public final TextView nameText;
    public final TextView emailText;
    public final ImageView photoView;
    /** reset_password_button */
    public final View photoButton;
    /** manage_sharing_button */
    public final Button sharingButton;
    /** sign_in_button */
    public final Button loginButton;
    /** verify_email_button */
    public final Button registerButton;
    /** sign_out_button */
    public final Button logoutButton;

    private AccountContentBinding(final View content) {
        super(content);
        this.nameText = required(content, R.id.user_name);
        this.emailText = required(content, R.id.user_email);
        this.photoView = required(content, R.id.user_photo);
        this.photoButton = resetPasswordButton;
        this.sharingButton = manageSharingText;
        this.loginButton = required(content, R.id.sign_in_button);
        this.registerButton = saveButton;
        this.logoutButton = signOutButton;
    }

    /** Binds the view "content" of an inflated activity_account_settings. */
    public static AccountContentBinding bind(final View content) {
        return new AccountContentBinding(content);
    }
}
