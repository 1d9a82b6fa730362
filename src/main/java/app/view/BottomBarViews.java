/*
 * Wraps an already-inflated content area and finds its five child views once, when it is bound, so
 * callers read them as final fields instead of calling findViewById. A missing id fails at bind
 * time, and the error names the id's resource, instead of a null turning up later.
 */
package app.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syterel.groceryproapp.R;

/**
 * Views of MainActivity's content area (id content_main in activity_main): the tab container,
 * the snackbar area, the ad views and the bottom nav.
 */
public final class BottomBarViews {
    private final ConstraintLayout rootView;
    public final View adBuffer;
    public final FrameLayout adContainer;
    public final BottomNavigationView bottomNav;
    public final FrameLayout mainFragmentContainer;
    public final CoordinatorLayout snackbarCoordinator;

    private BottomBarViews(final ConstraintLayout root) {
        this.rootView = root;
        this.adBuffer = required(root, R.id.ad_buffer);
        this.adContainer = required(root, R.id.ad_container);
        this.bottomNav = required(root, R.id.bottom_nav);
        this.mainFragmentContainer = required(root, R.id.main_fragment_container);
        this.snackbarCoordinator = required(root, R.id.snackbar_coordinator);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the content area itself (the view with id content_main).
     */
    public static BottomBarViews bind(final View view) {
        // The cast throws ClassCastException unless the view is a ConstraintLayout. The
        // constructor then throws if any of the five ids is absent below it.
        return new BottomBarViews((ConstraintLayout) view);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        // The cast is unchecked. A view of the wrong type for its field only fails, with
        // ClassCastException, at the assignment in the constructor.
        return (T) v;
    }
}
