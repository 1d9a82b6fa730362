package app.adapter;

import android.view.View;

import app.grocery.core.Category;
import app.grocery.core.CategoryUpdateTask;
import app.grocery.core.GroceryList;
import app.grocery.core.ShoppingViewModel;

import com.syterel.groceryproapp.models.ListItem;

/**
 * Click on an item row's action button; the constructor's last argument picks the branch (kind 0 is
 * the only one), and first and second are cast to that branch's types.
 */
public final class ItemCheckClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public ItemCheckClickListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Case 0 is the row's action button: the pending item is marked as checked and the
                // button is hidden at once.
                ShoppingListAdapter.RowViewHolder holder = (ShoppingListAdapter.RowViewHolder) this.first;
                ShoppingListAdapter adapter = (ShoppingListAdapter) this.second;
                int position = holder.getAdapterPosition();
                holder.actionButton.setVisibility(View.GONE);
                ShoppingViewModel shoppingViewModel = adapter.listState;
                // The position comes from the holder at click time, not at bind time, so rows
                // moved since binding still resolve to the right entry.
                ShoppingViewModel.ListRow listRow = shoppingViewModel.rows.get(position);
                GroceryList list = shoppingViewModel.currentList;
                if (list != null) {
                    Category.CategoryId category = listRow.category;
                    ListItem item = listRow.item;
                    // The queued task gets a copy made before clearNeedToCheck runs, so it holds the
                    // item as it was before the change.
                    ListItem copy = new ListItem(item);
                    list.pendingActions.add(new CategoryUpdateTask(list, category, copy, 1));
                    list.clearNeedToCheck(category, item);
                    GroceryList.Listener listener = list.listener;
                    if (listener != null) {
                        listener.onChanged(list.id);
                    }
                }
                // The flag is cleared even with no current list, so the next bind keeps the button
                // hidden.
                listRow.item.needToCheck = false;
                return;
        }
    }
}
