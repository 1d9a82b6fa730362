/*
 * Wraps an edit-recipe layout that is already inflated. bind casts the given view to the root
 * layout and looks up the toolbar and the "content" view, whose fields are bound by
 * RecipeFieldsBinding. Because the caller supplies the view, it must be the layout's root and not
 * one of its children.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.syterel.groceryproapp.R;

import view.RecipeFieldsBinding;

/**
 * Views of activity_edit_recipe: the toolbar and the fields in the scroll view "content".
 */
public final class ActivityEditRecipeBinding {
    private final CoordinatorLayout rootView;
    public final RecipeFieldsBinding content;
    public final Toolbar toolbar;

    private ActivityEditRecipeBinding(final CoordinatorLayout root, final RecipeFieldsBinding content, final Toolbar toolbar) {
        this.rootView = root;
        this.content = content;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Binds an inflated activity_edit_recipe; a missing view is reported by its resource name.
     */
    public static ActivityEditRecipeBinding bind(final View view) {
        // Throws ClassCastException when the view passed in is not a CoordinatorLayout.
        final CoordinatorLayout root = (CoordinatorLayout) view;
        return new ActivityEditRecipeBinding(root,
                RecipeFieldsBinding.bind(required(root, R.id.content)),
                (Toolbar) required(root, R.id.toolbar));
    }

    /**
     * getResourceName returns a name of the form package:id/entry, so the message shows which id
     * the layout is missing.
     */
    private static View required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return v;
    }
}
