package view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;

/**
 * Views of recipe_list_fragment, looked up once by id: the recipe list with its search field,
 * progress bars and empty text.
 */
public class SearchBinding {
    private final FrameLayout rootView;
    public final TextView emptyText;
    public final ProgressBar passiveProgressBar;
    public final ProgressBar progressBar;
    public final RecyclerView recipeList;
    public final SearchView recipeSearch;
    /**
     * The search field again, under the name the list observer and click listener use.
     */
    public final SearchView searchView;

    public SearchBinding(final FrameLayout root) {
        this.rootView = root;
        this.emptyText = required(root, R.id.empty_text);
        this.passiveProgressBar = required(root, R.id.passive_progress_bar);
        this.progressBar = required(root, R.id.progress_bar);
        this.recipeList = required(root, R.id.recipe_list);
        this.recipeSearch = required(root, R.id.recipe_search);
        this.searchView = this.recipeSearch;
    }

    public FrameLayout getRoot() {
        return rootView;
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
