/*
 * Handles a tap on a row of either the shopping list or the recipe list, and `kind` picks which
 * one. For kind 0, in shopping mode the tapped item moves into the list's cart. A background job
 * holding a copy of the item is queued, the list listener is told, and the row model is rebuilt.
 * Outside shopping mode the tap is passed to the adapter's remove listener as a removal request.
 * Any other kind passes a recipe id to the recipe adapter's listener. The casts run only at click
 * time, so a mismatch between `kind` and the argument types shows up as a `ClassCastException` on
 * the first tap.
 */
package app.adapter;

import android.view.View;

import app.grocery.core.BackgroundJob;
import app.grocery.core.Category;
import app.grocery.core.GroceryList;
import app.grocery.core.ShoppingViewModel;

import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Recipe;

/**
 * Click handler shared by a grocery row and a recipe row; the constructor's last argument picks
 * the branch, and first and second must match that branch's casts.
 */
public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public RowClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 expects `first` to be a `RowViewHolder` and `second` its `ShoppingListAdapter`.
        // Every other value falls through to `default`, where `first` must be a
        // `RecipeListAdapter` and `second` a `RecipeId`.
        switch (this.kind) {
            case 0:
                ShoppingListAdapter.RowViewHolder holder = (ShoppingListAdapter.RowViewHolder) this.first;
                ShoppingListAdapter adapter = (ShoppingListAdapter) this.second;
                // The position is read when the tap happens, not when the row was bound, so drags
                // and removals after binding are already counted.
                int position = holder.getAdapterPosition();
                ShoppingViewModel shoppingViewModel = adapter.listState;
                if (shoppingViewModel.shoppingMode) {
                    ShoppingViewModel.ListRow listRow = shoppingViewModel.rows.get(position);
                    GroceryList list = shoppingViewModel.currentList;
                    if (list != null) {
                        Category.CategoryId category = listRow.category;
                        ListItem item = listRow.item;
                        // The job gets its copy before `moveToCart` runs, so it describes the item
                        // as it was before the move.
                        ListItem copy = new ListItem(item);
                        list.pendingActions.add(new BackgroundJob(list, category, copy, 1));
                        list.moveToCart(category, item);
                        GroceryList.Listener listener = list.listener;
                        if (listener != null) {
                            listener.onChanged(list.id);
                        }
                    }
                    // `rebuildRows` runs even when there is no current list, so the rows are
                    // refreshed either way.
                    shoppingViewModel.rebuildRows();
                } else {
                    ShoppingListAdapter.OnItemRemoveListener onItemRemoveListener = adapter.removeListener;
                    if (onItemRemoveListener != null) {
                        onItemRemoveListener.onItemRemoveRequested(position);
                    }
                }
                return;
            default:
                RecipeListAdapter recipeAdapter = (RecipeListAdapter) this.first;
                Recipe.RecipeId id = (Recipe.RecipeId) this.second;
                RecipeListAdapter.RecipeActionListener recipeActionListener = recipeAdapter.listener;
                if (recipeActionListener != null) {
                    recipeActionListener.onRecipeSelected(id);
                    return;
                }
                return;
        }
    }
}
