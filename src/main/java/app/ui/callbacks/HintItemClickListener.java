/*
 * When a suggestion is picked from the item name drop-down, adds that item to the shopping list
 * with the category the view model gives for it, then clears the input field. Both the fragment's
 * hint adapter and its view model must be initialized before a click arrives.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.grocery.core.ShoppingViewModel;
import app.view.ListBinding;
import kotlin.jvm.internal.Intrinsics;

public final class HintItemClickListener implements AdapterView.OnItemClickListener {
    public final ListBinding binding;
    public final ShoppingListFragment owner;

    public HintItemClickListener(final ShoppingListFragment owner, final ListBinding binding) {
        this.owner = owner;
        this.binding = binding;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(binding, "$binding");
        final ArrayAdapter<String> itemHintAdapter = owner.itemHintAdapter;
        String hint;
        // Throws UninitializedPropertyAccessException if the fragment has not created its hint
        // adapter yet.
        if (itemHintAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemHintAdapter");
            throw null;
        }
        // A null suggestion adds nothing, but the field is still cleared below.
        if ((hint = itemHintAdapter.getItem(position)) != null) {
            final ShoppingViewModel viewModel = owner.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            owner.addItem(hint, viewModel.categoryForItem(hint));
        }
        binding.addItem.setText("");
    }
}
