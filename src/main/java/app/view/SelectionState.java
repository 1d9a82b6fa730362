package app.view;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * AccountSettings' binding as its callbacks read it: host, pending and items (see below).
 */
public class SelectionState {
    /**
     * AccountSettings' root, content binding and toolbar; callers cast pending to the content
     * binding.
     */
    public final Object host;
    public final Object pending;
    public final Object items;

    public SelectionState(CoordinatorLayout host, Object pending, Toolbar items) {
        this.host = host;
        this.pending = pending;
        this.items = items;
    }
}

