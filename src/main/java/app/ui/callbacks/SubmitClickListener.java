/*
 * Handles two kinds of click, and the roles of owner and target differ between them. Kind 0 (owner
 * is the list binding, target is the fragment) adds the text typed in the add-item field, with the
 * category the view model gives for it, then clears the field. Every other kind (owner is the list
 * adapter, target is a row holder) looks up that row's list id and passes it to the adapter's
 * listener as a secondary action.
 */
package app.ui.callbacks;

import android.view.View;

import app.adapter.ListAdapter;
import app.grocery.core.GroceryList.GroceryListId;
import app.grocery.core.ShoppingViewModel;
import app.view.ListBinding;
import kotlin.jvm.internal.Intrinsics;

public final class SubmitClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public SubmitClickListener(final Object owner, final Object target, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                final ListBinding listBinding = (ListBinding)this.owner;
                final ShoppingListFragment shoppingListFragment = (ShoppingListFragment)this.target;
                Intrinsics.checkNotNullParameter(listBinding, "$binding");
                Intrinsics.checkNotNullParameter(shoppingListFragment, "this$0");
                // The text is passed as it is, even when empty.
                final String text = listBinding.addItem.getText().toString();
                final ShoppingViewModel viewModel = shoppingListFragment.viewModel;
                // Throws UninitializedPropertyAccessException if the fragment has not created its
                // view model yet.
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                shoppingListFragment.addItem(text, viewModel.categoryForItem(text));
                // The field is cleared only after the item has been added.
                listBinding.addItem.setText("");
                return;
            }
            default: {
                final ListAdapter listAdapter = (ListAdapter)this.owner;
                final ListAdapter.ListViewHolder holder = (ListAdapter.ListViewHolder)this.target;
                Intrinsics.checkNotNullParameter(listAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                // Each entry in items is a pair whose second value is the list id; the row's
                // current adapter position selects it.
                final GroceryListId listId = listAdapter.items.get(holder.getAdapterPosition()).second;
                final ListAdapter.ListItemListener listener = listAdapter.listener;
                // With no listener set, the click is ignored.
                if (listener != null) {
                    listener.onSecondaryAction(listId);
                }
                return;
            }
        }
    }
}
