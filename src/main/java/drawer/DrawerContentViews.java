package drawer;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syterel.groceryproapp.R;

import app.view.BottomBarViews;

/**
 * Views of MainActivity's app bar part (id app_bar_main in activity_main, inside the drawer): the
 * toolbar and the content area below it.
 */
public final class DrawerContentViews {
    private final CoordinatorLayout rootView;
    public final BottomBarViews content;
    public final Toolbar toolbar;

    private DrawerContentViews(final CoordinatorLayout root, final BottomBarViews content, final Toolbar toolbar) {
        this.rootView = root;
        this.content = content;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the app bar part itself (the view with id app_bar_main).
     */
    public static DrawerContentViews bind(final View view) {
        // view must be app_bar_main itself; any view that is not a CoordinatorLayout fails this
        // cast.
        final CoordinatorLayout root = (CoordinatorLayout) view;
        // content_main is bound by BottomBarViews below it, while the toolbar is searched across
        // the whole app bar part.
        return new DrawerContentViews(root,
                BottomBarViews.bind(required(root, R.id.content_main)),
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
