package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syterel.groceryproapp.R;

/**
 * Views of AccountSettings' content (the view "content" of activity_account_settings): the user,
 * the account buttons and the progress views shown while the account is deleted.
 */
public final class AccountContentBinding {
    /** user_photo */
    public final ImageView photoView;
    /** user_name */
    public final TextView nameText;
    /** user_email */
    public final TextView emailText;
    public final Button signInButton;
    public final Button verifyEmailButton;
    /** Opens ManageSharing, or stops sharing while the account is linked. */
    public final Button manageSharingButton;
    public final Button resetPasswordButton;
    public final Button signOutButton;
    public final Button deleteAccountButton;
    public final View progressOverlay;
    public final ProgressBar progressBar;
    /** "Deleting account…" */
    public final TextView progressText;

    /**
     * Every view is required: one missing id fails the whole binding, so this list and the layout
     * must change together.
     */
    private AccountContentBinding(final View content) {
        this.photoView = required(content, R.id.user_photo);
        this.nameText = required(content, R.id.user_name);
        this.emailText = required(content, R.id.user_email);
        this.signInButton = required(content, R.id.sign_in_button);
        this.verifyEmailButton = required(content, R.id.verify_email_button);
        this.manageSharingButton = required(content, R.id.manage_sharing_button);
        this.resetPasswordButton = required(content, R.id.reset_password_button);
        this.signOutButton = required(content, R.id.sign_out_button);
        this.deleteAccountButton = required(content, R.id.delete_account_button);
        this.progressOverlay = required(content, R.id.progress_overlay);
        this.progressBar = required(content, R.id.progress_bar);
        this.progressText = required(content, R.id.progress_text);
    }

    /** Binds the view "content" of an inflated activity_account_settings. */
    public static AccountContentBinding bind(final View content) {
        // content must be the "content" view itself, because every id is searched only in it and
        // below it.
        return new AccountContentBinding(content);
    }

    /**
     * T is taken from the field assigned, so a view of another type passes here and fails with
     * ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            // getResourceName gives "package:id/name", so the message names the id the layout
            // lacks.
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return (T) v;
    }
}
