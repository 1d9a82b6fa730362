package app.adapter;

import android.view.View;

import app.grocery.core.Category;
import app.grocery.core.GroceryList;
import app.grocery.core.ListItemAction;
import app.grocery.core.ShoppingViewModel;

import com.syterel.groceryproapp.models.ListItem;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Undo action of the delete snackbar: puts the removed row back into the list and into the row
 * model at the position it had.
 */
public final class UndoClickListener implements View.OnClickListener {
    public final ShoppingListAdapter adapter;
    public final int position;
    public final ShoppingViewModel.ListRow listRow;

    public UndoClickListener(ShoppingListAdapter adapter, int position, ShoppingViewModel.ListRow listRow) {
        this.adapter = adapter;
        this.position = position;
        this.listRow = listRow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShoppingViewModel shoppingViewModel = adapter.listState;
        Category.CategoryId category = listRow.category;
        String categoryName = shoppingViewModel.categoryNames.get(category);
        // A category missing from the name map gets an empty title for its rebuilt header.
        if (categoryName == null) {
            categoryName = "";
        }
        GroceryList list = shoppingViewModel.currentList;
        if (list != null) {
            List<ListItem> items = list.itemsByCategory.get(category);
            boolean categoryWasEmpty = false;
            // A category whose list is now empty lost its header on delete, so the item goes back
            // at index 0 of that category.
            if (items != null && items.isEmpty()) {
                categoryWasEmpty = true;
            }
            // The row above position is the header or an item of the same category, so for example with
            // the section header at row 4 and the row at 7, the index inside the category is 2.
            int indexInCategory = categoryWasEmpty ? 0 : position - shoppingViewModel.findSectionStart(position - 1) - 1;
            ListItem listItem = listRow.item;
            list.insertItem(listItem, indexInCategory);
            ListItem copy = new ListItem(listItem);
            // The queued task gets a copy made after the insert, so later edits to the restored
            // row do not change it.
            list.pendingActions.add(new ListItemAction(list, copy, indexInCategory));
            GroceryList.Listener listener = list.listener;
            if (listener != null) {
                listener.onChanged(list.id);
            }
            String message = Intrinsics.stringPlus("Add: ", listItem.name);
            GroceryList.Listener listener2 = list.listener;
            if (listener2 != null) {
                listener2.onEdited(list.id, message);
            }
            GroceryList.ItemCallback itemCallback = list.callback;
            if (itemCallback != null) {
                itemCallback.onItem(listItem.name, listItem.category);
            }
            if (categoryWasEmpty) {
                // the category was empty, so its header row comes back too
                shoppingViewModel.rows.add(position - 1, listRow);
                // Both rows go in at position - 1, so the header ends up directly above the item.
                shoppingViewModel.rows.add(position - 1, new ShoppingViewModel.ListRow(categoryName, category, ShoppingViewModel.ListRow.TYPE_CATEGORY));
            } else {
                shoppingViewModel.rows.add(position, listRow);
            }
            shoppingViewModel.rowsLive.setValue(shoppingViewModel.rows);
        }
        // The whole list is redrawn because the rows above may have shifted.
        adapter.notifyDataSetChanged();
    }
}
