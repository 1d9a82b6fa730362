package app.adapter;

import android.view.View;

import app.grocery.core.Category;
import app.grocery.core.GroceryList2;
import app.grocery.core.ListItemAction;
import app.grocery.core.ShoppingViewModel;

import com.syterel.groceryproapp.models.ListItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Undo action of the delete snackbar: puts the removed row back into the list and into the row
 * model at the position it had, f$1.
 */
public final class UndoClickListener implements View.OnClickListener {
    public final GroceryListAdapter2 f$0;
    public final int f$1;
    public final ShoppingViewModel.ListRow f$2;

    public UndoClickListener(GroceryListAdapter2 groceryListAdapter2, int i, ShoppingViewModel.ListRow listRow) {
        this.f$0 = groceryListAdapter2;
        this.f$1 = i;
        this.f$2 = listRow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GroceryListAdapter2 this$0 = this.f$0;
        int i = this.f$1;
        ShoppingViewModel.ListRow listRow = this.f$2;
        ShoppingViewModel shoppingViewModel = this$0.listState;
        Category.CategoryId category = listRow.category;
        String categoryName = shoppingViewModel.categoryNames.get(category);
        // A category missing from the name map gets an empty title for its rebuilt header.
        if (categoryName == null) {
            categoryName = "";
        }
        GroceryList2 groceryList2 = shoppingViewModel.currentList;
        if (groceryList2 != null) {
            List<ListItem> list = groceryList2.itemsByCategory.get(category);
            boolean z = false;
            // A category whose list is now empty lost its header on delete, so the item goes back
            // at index 0 of that category.
            if (list != null && list.isEmpty()) {
                z = true;
            }
            // The row above i is the header or an item of the same category, so for example with
            // the section header at row 4 and the row at 7, the index inside the category is 2.
            int findSectionStart = z ? 0 : i - shoppingViewModel.findSectionStart(i - 1) - 1;
            ListItem listItem = listRow.item;
            groceryList2.insertItem(listItem, findSectionStart);
            ListItem item = new ListItem(listItem);
            // The queued task gets a copy made after the insert, so later edits to the restored
            // row do not change it.
            groceryList2.pendingActions.add(new ListItemAction(groceryList2, item, findSectionStart));
            GroceryList2.Listener listener = groceryList2.listener;
            if (listener != null) {
                listener.onChanged(groceryList2.id);
            }
            String message = Intrinsics.stringPlus("Add: ", listItem.name);
            GroceryList2.Listener listener2 = groceryList2.listener;
            if (listener2 != null) {
                listener2.onRenamed(groceryList2.id, message);
            }
            GroceryList2.ItemCallback itemCallback = groceryList2.callback;
            if (itemCallback != null) {
                itemCallback.onItem(listItem.name, listItem.category);
            }
            if (z) {
                // the category was empty, so its header row comes back too
                shoppingViewModel.rows.add(i - 1, listRow);
                // Both rows go in at i - 1, so the header ends up directly above the item.
                shoppingViewModel.rows.add(i - 1, new ShoppingViewModel.ListRow(categoryName, category, 55));
            } else {
                shoppingViewModel.rows.add(i, listRow);
            }
            shoppingViewModel.rowsLive.setValue(shoppingViewModel.rows);
        }
        // The whole list is redrawn because the rows above may have shifted.
        this$0.notifyDataSetChanged();
    }
}
