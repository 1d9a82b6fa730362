package app.adapter;

import android.view.View;

import app.grocery.core.Category;
import app.grocery.core.CategoryUpdateTask;
import app.grocery.core.GroceryList2;
import app.grocery.core.ShoppingViewModel;

import com.syterel.groceryproapp.models.ListItem;

/**
 * Click handler shared by two unrelated targets; the constructor's last argument picks the branch,
 * and f$0 and f$1 are cast to that branch's types, so they must be passed in the order the branch
 * expects.
 */
public final class ItemCheckClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final Object f$0;
    public final Object f$1;

    public ItemCheckClickListener(Object obj, Object obj2, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
        this.f$1 = obj2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0:
                // Case 0 is the row's action button: the pending item is marked as checked and the
                // button is hidden at once.
                GroceryListAdapter2.RowViewHolder holder = (GroceryListAdapter2.RowViewHolder) this.f$0;
                GroceryListAdapter2 this$0 = (GroceryListAdapter2) this.f$1;
                int position = holder.getAdapterPosition();
                holder.actionButton.setVisibility(8);
                ShoppingViewModel shoppingViewModel = this$0.listState;
                // The position comes from the holder at click time, not at bind time, so rows
                // moved since binding still resolve to the right entry.
                ShoppingViewModel.ListRow listRow = shoppingViewModel.rows.get(position);
                GroceryList2 groceryList2 = shoppingViewModel.currentList;
                if (groceryList2 != null) {
                    Category.CategoryId category = listRow.category;
                    ListItem item = listRow.item;
                    // The queued task gets a copy made before uncheckItem runs, so it holds the
                    // item as it was before the change.
                    ListItem item2 = new ListItem(item);
                    groceryList2.pendingActions.add(new CategoryUpdateTask(groceryList2, category, item2, 1));
                    groceryList2.uncheckItem(category, item);
                    GroceryList2.Listener listener = groceryList2.listener;
                    if (listener != null) {
                        listener.onChanged(groceryList2.id);
                    }
                }
                // The flag is cleared even with no current list, so the next bind keeps the button
                // hidden.
                listRow.item.needToCheck = false;
                return;
        }
    }
}
