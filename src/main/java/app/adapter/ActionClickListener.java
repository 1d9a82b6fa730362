/*
 * Dispatches a click to one of three actions chosen by kind, with first and second holding the
 * objects that action needs. Kind 0 calls restoreFromCart for a checked shopping row and queues a
 * pending action for it. Kind 1 opens a menu entry through the menu adapter's listener. Kind 2
 * asks for confirmation before deleting a photo. Any other kind does nothing.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;

import app.dialog.ChangePhotoDialog;
import app.dialogs.DialogHelper;
import app.grocery.core.Category;
import app.grocery.core.GroceryList;
import app.grocery.core.ListItemRunnable;
import app.grocery.core.ShoppingViewModel;
import app.ui.callbacks.ActionClickListener2;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Its type depends on kind: a row holder, a menu adapter, or an activity.
     */
    public final Object first;
    public final Object second;
    public final int kind;

    public ActionClickListener(final Object first, final Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(final View view) {
        switch (this.kind) {
            case 0:
                ShoppingListAdapter.CheckedRowViewHolder holder = (ShoppingListAdapter.CheckedRowViewHolder) this.first;
                ShoppingListAdapter adapter = (ShoppingListAdapter) this.second;
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                // The row is looked up in the view model's rows by adapter position, so rows must
                // match what the adapter shows.
                final int position = holder.getAdapterPosition();
                final ShoppingViewModel store = adapter.listState;
                final ShoppingViewModel.ListRow row = store.rows.get(position);
                final GroceryList list = store.currentList;
                if (list != null) {
                    Category.CategoryId category = row.category;
                    ListItem listItem = row.item;
                    Intrinsics.checkNotNullParameter(category, "category");
                    Intrinsics.checkNotNullParameter(listItem, "item");
                    // A new ListItem is built from the row's item before restoreFromCart runs, and
                    // that new one goes into the pending action together with the list and
                    // category.
                    final ListItem copied = new ListItem(listItem);
                    list.pendingActions.add(new ListItemRunnable(list, category, copied));
                    list.restoreFromCart(category, listItem);
                    // The list's listener is told the list id after the change. Rows are rebuilt
                    // afterwards even when no list is selected.
                    GroceryList.Listener listener = list.listener;
                    if (listener != null) {
                        listener.onChanged(list.id);
                    }
                }
                store.rebuildRows();
                return;
            case 1:
                MenuAdapter menuAdapter = (MenuAdapter) this.first;
                MenuAdapter.MenuViewHolder menuHolder = (MenuAdapter.MenuViewHolder) this.second;
                Intrinsics.checkNotNullParameter(menuAdapter, "this$0");
                Intrinsics.checkNotNullParameter(menuHolder, "$holder");
                MenuAdapter.MenuItemListener menuListener = menuAdapter.listener;
                if (menuListener != null) {
                    // The menu listener receives the holder's current adapter position; without a
                    // listener the click is ignored.
                    menuListener.onOpenMeal(menuHolder.getAdapterPosition());
                    return;
                }
                return;
            case 2:
                // The confirm callback hands the originally clicked view to an
                // ActionClickListener2 of kind 3 built on the dialog.
                Activity photoActivity = (Activity) this.first;
                ChangePhotoDialog dialog = (ChangePhotoDialog) this.second;
                Intrinsics.checkNotNullParameter(photoActivity, "$a");
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // Photo deletion needs confirmation; the delete runs only when the user confirms.
                DialogHelper.showDeleteConfirmationById(photoActivity, R.string.confirm_delete_photo, () -> new ActionClickListener2(dialog, 3).onClick(view));
                return;
        }
    }
}
