/*
 * Keeps a coordinator layout root, its FormViews content and a toolbar in public final fields
 * fixed when constructed.
 */
package app.view;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ContentViews {
    public final CoordinatorLayout root;
    public final FormViews content;
    public final Toolbar toolbar;
    public ContentViews(CoordinatorLayout root, FormViews content, Toolbar toolbar) {
        this.root = root;
        this.content = content;
        this.toolbar = toolbar;
    }
}
