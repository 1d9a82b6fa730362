/*
 * Inflates the account settings layout and binds its toolbar and its content view, whose children
 * are then bound by AccountContentBinding. Each view is looked up once, at inflate time, so a
 * layout that lacks one of the ids fails at once rather than at first use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syterel.groceryproapp.R;

/**
 * Views of activity_account_settings: the toolbar and the account views in "content".
 */
public final class AccountSettingsBinding {
    private final CoordinatorLayout rootView;
    public final AccountContentBinding content;
    public final Toolbar toolbar;

    private AccountSettingsBinding(final CoordinatorLayout root, final AccountContentBinding content, final Toolbar toolbar) {
        this.rootView = root;
        this.content = content;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static AccountSettingsBinding inflate(final LayoutInflater inflater) {
        // With a null parent and attachToRoot false the root comes back detached; the caller
        // attaches it, for example with setContentView.
        final CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.activity_account_settings, null, false);
        return new AccountSettingsBinding(root,
                AccountContentBinding.bind(required(root, R.id.content)),
                (Toolbar) required(root, R.id.toolbar));
    }

    private static View required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return v;
    }
}
