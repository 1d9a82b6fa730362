package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.grocery.core.ListViewModel;
import app.view.MenuFragmentBinding;
import view.SearchBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * LiveData observers.
 * For: MenuFragment and RecipeListFragment
 */
public final class ListObserver implements Observer {

    /**
     * 0 refreshes the MenuFragment list, any other value refreshes the RecipeListFragment list.
     */
    public final int kind;
    public final Object owner;
    /**
     * The roles are crossed for kind 0: owner holds the MenuFragmentBinding and binding holds the
     * MenuFragment, so callers must pass them in that order.
     */
    public final Object binding;

    public ListObserver(final Object ownerIn, final Object bindingIn, final int kindIn) {
        owner = ownerIn;
        binding = bindingIn;
        kind = kindIn;
    }

    @Override
    public void onChanged(final Object result) {
        switch (kind) {
            case 0:
                MenuFragmentBinding binding1 = (MenuFragmentBinding) owner;
                MenuFragment target1 = (MenuFragment) binding;
                List items = (List) result;
                Intrinsics.checkNotNullParameter(binding1, "$binding");
                Intrinsics.checkNotNullParameter(target1, "this$0");
                // A null emission is ignored, leaving the views as they were.
                if (items != null) {
                    if (items.isEmpty()) {
                        binding1.emptyView.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the hint's space in the layout while
                        // the empty view shows.
                        binding1.hintView.setVisibility(View.INVISIBLE);
                    } else {
                        binding1.emptyView.setVisibility(View.GONE);
                        TextView hint1 = binding1.hintView;
                        ListViewModel model1 = target1.viewModel;
                        if (model1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        // The hint shows by default when the preference has never been written.
                        hint1.setVisibility(model1.prefs.getBoolean("com.syterel.groceryproapp.SHOW_HINTS", true) ? View.VISIBLE : View.GONE);
                    }
                    RecyclerView.Adapter recipeAdapter = target1.listAdapter;
                    if (recipeAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                        throw null;
                    }

                    // The adapter is told to redraw everything, since the observer does not know
                    // which rows changed.
                    recipeAdapter.notifyDataSetChanged();
                }
                break;
            default:
                RecipeListFragment target2 = (RecipeListFragment) owner;
                SearchBinding sb = (SearchBinding) binding;
                List recipes = (List) result;
                Intrinsics.checkNotNullParameter(target2, "this$0");
                Intrinsics.checkNotNullParameter(sb, "$binding");
                if (recipes != null) {
                    RecyclerView.Adapter rad = target2.listAdapter;
                    if (rad == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                        throw null;
                    }
                    rad.notifyDataSetChanged();
                    // Rerunning the current query reapplies the search filter to the new recipes,
                    // so filtering must happen after the adapter refresh.
                    target2.onQueryTextChange(sb.searchView.getQuery().toString());
                    // Visibility depends on the full list, not the filtered one, so a query with
                    // no matches still shows the list view.
                    if (recipes.isEmpty()) {
                        sb.recipeList.setVisibility(View.INVISIBLE);
                        sb.emptyText.setVisibility(View.VISIBLE);
                    } else {
                        sb.recipeList.setVisibility(View.VISIBLE);
                        sb.emptyText.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
