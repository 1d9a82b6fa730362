/*
 * Inflates or wraps the menu screen's root FrameLayout and finds its seven child views once. If
 * one is absent it fails at once, naming the id's resource. inflate ends in bind, so both paths
 * check every id.
 */
package app.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

/**
 * Views of menu_fragment (MenuFragment), looked up once by id.
 */
public final class MenuFragmentBinding {
    private final FrameLayout rootView;
    public final Button addStaples;
    public final Button editPantry;
    public final Button editStaples;
    public final TextView emptyView;
    public final TextView hintView;
    public final RecyclerView menuList;
    public final ProgressBar progressBar;

    private MenuFragmentBinding(final FrameLayout root) {
        this.rootView = root;
        this.addStaples = required(root, R.id.add_staples);
        this.editPantry = required(root, R.id.edit_pantry);
        this.editStaples = required(root, R.id.edit_staples);
        this.emptyView = required(root, R.id.empty_view);
        this.hintView = required(root, R.id.hint_view);
        this.menuList = required(root, R.id.menu_list);
        this.progressBar = required(root, R.id.progress_bar);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MenuFragmentBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        // The parent is passed so the layout's root can take layout parameters from it, but it is
        // not attached here. This way the call returns the layout root, which bind casts to
        // FrameLayout.
        final View root = inflater.inflate(R.layout.menu_fragment, parent, false);
        // parent may be null only when attachToParent is false, since addView is called on it
        // otherwise.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MenuFragmentBinding bind(final View view) {
        // Throws ClassCastException unless the view given is the layout's FrameLayout root.
        return new MenuFragmentBinding((FrameLayout) view);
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
