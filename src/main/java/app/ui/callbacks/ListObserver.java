/*
 * Refreshes MenuFragment or RecipeListFragment when their observed lists change, chosen by kind.
 * The menu branch switches between the empty view and the hint view and then notifies the adapter.
 * The recipe branch notifies the adapter, re-applies the current search query and switches between
 * the list and the empty text. A null list is ignored in both branches.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.grocery.core.ListViewModel;
import app.view.MenuFragmentBinding;
import app.databinding.RecipeListFragmentBinding;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * LiveData observers.
 * For: MenuFragment and RecipeListFragment
 */
public final class ListObserver implements Observer {

    public final int kind;
    /**
     * The roles of the two fields depend on kind. For kind 0, owner holds the MenuFragmentBinding
     * and binding holds the MenuFragment; for any other kind it is the reverse. The casts throw
     * ClassCastException if a caller passes them the other way round.
     */
    public final Object owner;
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
                MenuFragmentBinding menuBinding = (MenuFragmentBinding) owner;
                MenuFragment menuFragment = (MenuFragment) binding;
                List items = (List) result;
                Intrinsics.checkNotNullParameter(menuBinding, "$binding");
                Intrinsics.checkNotNullParameter(menuFragment, "this$0");
                if (items != null) {
                    if (items.isEmpty()) {
                        menuBinding.emptyView.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the hint's layout space, unlike GONE in the non-empty
                        // branch.
                        menuBinding.hintView.setVisibility(View.INVISIBLE);
                    } else {
                        menuBinding.emptyView.setVisibility(View.GONE);
                        TextView hintView = menuBinding.hintView;
                        ListViewModel viewModel = menuFragment.viewModel;
                        if (viewModel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                        // The hint is shown unless the SHOW_HINTS preference has been stored as
                        // false. A missing key counts as true.
                        hintView.setVisibility(viewModel.prefs.getBoolean("com.syterel.groceryproapp.SHOW_HINTS", true) ? View.VISIBLE : View.GONE);
                    }
                    RecyclerView.Adapter menuAdapter = menuFragment.listAdapter;
                    if (menuAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                        throw null;
                    }

                    menuAdapter.notifyDataSetChanged();
                }
                break;
            default:
                RecipeListFragment recipeFragment = (RecipeListFragment) owner;
                RecipeListFragmentBinding searchBinding = (RecipeListFragmentBinding) binding;
                List recipes = (List) result;
                Intrinsics.checkNotNullParameter(recipeFragment, "this$0");
                Intrinsics.checkNotNullParameter(searchBinding, "$binding");
                if (recipes != null) {
                    RecyclerView.Adapter recipeAdapter = recipeFragment.listAdapter;
                    if (recipeAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listAdapter");
                        throw null;
                    }
                    recipeAdapter.notifyDataSetChanged();
                    // The query is re-applied after the adapter is notified, so the text already
                    // in the search view filters the new data.
                    recipeFragment.onQueryTextChange(searchBinding.recipeSearch.getQuery().toString());
                    if (recipes.isEmpty()) {
                        searchBinding.recipeList.setVisibility(View.INVISIBLE);
                        searchBinding.emptyText.setVisibility(View.VISIBLE);
                    } else {
                        searchBinding.recipeList.setVisibility(View.VISIBLE);
                        searchBinding.emptyText.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
