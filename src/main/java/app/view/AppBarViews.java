/*
 * Holds a coordinator layout root, a content binding and a toolbar together, each set once by the
 * constructor and read through public final fields.
 */
package app.view;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import databinding.ContentBinding;

public final class AppBarViews {
    public final CoordinatorLayout root;
    public final ContentBinding content;
    public final Toolbar toolbar;
    public AppBarViews(CoordinatorLayout root, ContentBinding content, Toolbar toolbar) {
        this.root = root;
        this.content = content;
        this.toolbar = toolbar;
    }
}
