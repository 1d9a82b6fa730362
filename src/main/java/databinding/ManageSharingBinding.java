/*
 * Inflates the sharing screen's layout and hands out its views as the root, a ScreenViews bundle
 * for the content area, and the toolbar. The content layout is found first, and its six children
 * are looked up inside it rather than from the root, so views with the same ids elsewhere in the
 * layout are not picked up.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syterel.groceryproapp.R;

import app.view.ScreenViews;

/**
 * Views of activity_manage_sharing: the root, the content (ScreenViews) and the toolbar.
 */
public final class ManageSharingBinding {
    public final CoordinatorLayout root;
    public final ScreenViews content;
    public final Toolbar toolbar;

    private ManageSharingBinding(final CoordinatorLayout root, final ScreenViews content, final Toolbar toolbar) {
        this.root = root;
        this.content = content;
        this.toolbar = toolbar;
    }

    public static ManageSharingBinding inflate(final LayoutInflater inflater) {
        final CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.activity_manage_sharing, null, false);
        // The target type comes from the assignment, so if the view is not a ConstraintLayout the
        // cast throws ClassCastException here.
        final ConstraintLayout content = required(root, R.id.content);
        // The arguments must follow ScreenViews' parameter order; each required call takes its
        // type from the parameter it fills.
        return new ManageSharingBinding(root,
                new ScreenViews(content,
                        required(content, R.id.action_button),
                        required(content, R.id.empty_message),
                        required(content, R.id.loading_text),
                        required(content, R.id.progress_bar),
                        required(content, R.id.user_list),
                        required(content, R.id.shared_list)),
                required(root, R.id.toolbar));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return (T) v;
    }
}
