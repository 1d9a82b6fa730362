package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syterel.groceryproapp.R;

import view.SearchBinding;

/**
 * RecipeListFragment's binding of recipe_list_fragment; its views are those of SearchBinding, so
 * observers that take a SearchBinding accept it as is.
 */
public final class RecipeListFragmentBinding extends SearchBinding {

    private RecipeListFragmentBinding(final FrameLayout root) {
        super(root);
    }

    public static RecipeListFragmentBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        final View root = inflater.inflate(R.layout.recipe_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecipeListFragmentBinding bind(final View view) {
        return new RecipeListFragmentBinding((FrameLayout) view);
    }
}
