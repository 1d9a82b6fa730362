package app.adapter;

import android.view.View;

import app.grocery.core.BackgroundJob;
import app.grocery.core.Category;
import app.grocery.core.GroceryList2;
import app.grocery.core.ShoppingViewModel;

import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Recipe;

/**
 * Click handler shared by a grocery row and a recipe row; the constructor's last argument picks
 * the branch, and f$0 and f$1 must match that branch's casts.
 */
public final class RowClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final Object f$0;
    public final Object f$1;

    public RowClickListener(Object obj, Object obj2, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                GroceryListAdapter2.RowViewHolder holder = (GroceryListAdapter2.RowViewHolder) this.f$0;
                GroceryListAdapter2 this$0 = (GroceryListAdapter2) this.f$1;
                int position = holder.getAdapterPosition();
                ShoppingViewModel shoppingViewModel = this$0.listState;
                // In shopping mode a tap moves the item into the cart; otherwise the tap asks the
                // owner to remove the row at this position.
                if (shoppingViewModel.shoppingMode) {
                    ShoppingViewModel.ListRow listRow = shoppingViewModel.rows.get(position);
                    GroceryList2 groceryList2 = shoppingViewModel.currentList;
                    if (groceryList2 != null) {
                        Category.CategoryId category = listRow.category;
                        ListItem item = listRow.item;
                        // The queued job gets a copy made before moveToCart runs, so it holds the
                        // item as it was before the move.
                        ListItem item2 = new ListItem(item);
                        groceryList2.pendingActions.add(new BackgroundJob(groceryList2, category, item2, 1));
                        groceryList2.moveToCart(category, item);
                        GroceryList2.Listener listener = groceryList2.listener;
                        if (listener != null) {
                            listener.onChanged(groceryList2.id);
                        }
                    }
                    // Rows are rebuilt from the list because moving an item to the cart changes
                    // both its category section and the cart section.
                    shoppingViewModel.rebuildRows();
                } else {
                    GroceryListAdapter2.OnItemRemoveListener onItemRemoveListener = this$0.positionListener;
                    // With no remove listener set, a tap outside shopping mode does nothing.
                    if (onItemRemoveListener != null) {
                        onItemRemoveListener.onItemRemoveRequested(position);
                    }
                }
                return;
            default:
                RecipeListAdapter this$02 = (RecipeListAdapter) this.f$0;
                Recipe.RecipeId id = (Recipe.RecipeId) this.f$1;
                RecipeListAdapter.RecipeActionListener recipeActionListener = this$02.listener;
                // With no listener set, a tap on a recipe does nothing.
                if (recipeActionListener != null) {
                    recipeActionListener.onRecipeSelected(id);
                    return;
                }
                return;
        }
    }
}
