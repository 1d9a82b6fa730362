package view;

import android.view.View;
import android.widget.Button;

import com.syterel.groceryproapp.R;

/**
 * Views of AccountSettings' content (the view "content" of activity_account_settings). The callbacks
 * of that screen reach the one content binding under four class names, so the names form a chain:
 * this class (MultiActionClickListener's name), app.view.AccountFormBinding,
 * app.view.AccountSettingsContent and databinding.AccountContentBinding, the one that is built.
 * Each holds the field names its callers use; several names can stand for the same view.
 */
public class AccountSettingsBinding {
    /** manage_sharing_button: opens ManageSharing, or stops sharing while the account is linked. */
    public final Button manageSharingText;

    protected AccountSettingsBinding(final View content) {
        this.manageSharingText = required(content, R.id.manage_sharing_button);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return (T) v;
    }
}
