/*
 * inflate or bind produces a binding whose constructor resolves all five child views at once
 * through required, so a layout lacking any of them fails immediately instead of at first use. The
 * root must be a FrameLayout, because bind casts it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

/**
 * Views of recipe_list_fragment (RecipeListFragment), looked up once by id: the recipe list with
 * its search field, progress bars and empty text.
 */
public final class RecipeListFragmentBinding {
    private final FrameLayout rootView;
    public final TextView emptyText;
    public final ProgressBar passiveProgressBar;
    public final ProgressBar progressBar;
    public final RecyclerView recipeList;
    public final SearchView recipeSearch;

    private RecipeListFragmentBinding(final FrameLayout root) {
        this.rootView = root;
        this.emptyText = required(root, R.id.empty_text);
        this.passiveProgressBar = required(root, R.id.passive_progress_bar);
        this.progressBar = required(root, R.id.progress_bar);
        this.recipeList = required(root, R.id.recipe_list);
        this.recipeSearch = required(root, R.id.recipe_search);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static RecipeListFragmentBinding inflate(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root, which bind needs; the
        // parent still supplies layout params, and attaching is done by hand afterwards.
        final View root = inflater.inflate(R.layout.recipe_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecipeListFragmentBinding bind(final View view) {
        return new RecipeListFragmentBinding((FrameLayout) view);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(final View parent, final int id) {
        final View v = parent.findViewById(id);
        if (v == null) {
            // The message carries the full resource name of the missing id, of the form
            // package:id/name.
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return (T) v;
    }
}
