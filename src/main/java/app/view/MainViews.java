package app.view;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Holds the root, content and toolbar of one layout for direct access.
 */
public class MainViews {
    public final CoordinatorLayout root;
    public final ScreenViews content;
    public final Toolbar toolbar;
    public MainViews(CoordinatorLayout root, ScreenViews content, Toolbar toolbar) {
        this.root = root;
        this.content = content;
        this.toolbar = toolbar;
    }
}
