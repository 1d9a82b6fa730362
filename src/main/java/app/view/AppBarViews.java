package app.view;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Holds the root, body and toolbar of one layout.
 */
public final class AppBarViews {
    public final CoordinatorLayout root;
    public final BodyViews body;
    public final Toolbar toolbar;
    public AppBarViews(CoordinatorLayout root, BodyViews body, Toolbar toolbar) {
        this.root = root;
        this.body = body;
        this.toolbar = toolbar;
    }
}
