/*
 * Refills a spinner from an observed list of Pairs, with kind choosing the screen. Kind 0 puts
 * each Pair's first element into CategoriesActivity's store spinner and selects the index the
 * category view model reports. Any other kind fills ShoppingListFragment's store spinner with one
 * label per store built from R.string.shopping_at and selects the store matching currentStoreId.
 * owner and target are cast for the kind on each change, and a null value leaves the spinner
 * untouched.
 */
package app.ui.callbacks;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.syterel.groceryproapp.CategoriesActivity;
import com.syterel.groceryproapp.R;

import androidx.lifecycle.Observer;

import app.grocery.core.CategoryViewModel;
import app.grocery.core.Pair;
import app.grocery.core.ShoppingViewModel;
import app.view.ListBinding;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Notify Spinners that items have changed
 */
public final class SpinnerListObserver implements Observer<Object> {

    /**
     * 0 selects the CategoriesActivity branch; every other value uses the ShoppingListFragment
     * branch.
     */
    public final int kind;
    public final Object owner;
    /**
     * A Spinner for kind 0 and a ListBinding for any other kind.
     */
    public final Object target;

    public SpinnerListObserver(final Object owner, final Object target, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                CategoriesActivity activity = (CategoriesActivity) owner;
                Spinner spinner = (Spinner) target;
                // Kind 0 casts the value to ArrayList, so another List type throws
                // ClassCastException.
                ArrayList pairs = (ArrayList) value;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (pairs != null) {
                    ArrayList categories = new ArrayList<>();
                    for (Pair pair : (ArrayList<Pair>) pairs) {
                        categories.add(pair.first);
                    }

                    CategoryViewModel viewModel = activity.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    // The position is read from the view model before the adapter is cleared, not
                    // derived from the new entries.
                    int position = viewModel.getSelectedIndex();

                    ArrayAdapter<String> adapter = activity.storeSpinnerAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("storeSpinnerAdapter");
                        throw null;
                    }
                    adapter.clear();

                    ArrayAdapter spinnerAdapter = activity.storeSpinnerAdapter;
                    if (spinnerAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("storeSpinnerAdapter");
                        throw null;
                    }
                    // ArrayAdapter's addAll notifies the spinner itself while notify-on-change is
                    // at its default, so no explicit notifyDataSetChanged call follows.
                    spinnerAdapter.addAll(categories);
                    spinner.setSelection(position);
                }
            }
            break;
            default: {
                ShoppingListFragment shoppingListFragment = (ShoppingListFragment) owner;
                ListBinding listBinding = (ListBinding) target;

                Intrinsics.checkNotNullParameter(shoppingListFragment, "this$0");
                Intrinsics.checkNotNullParameter(listBinding, "$binding");
                if (value != null) {
                    ArrayAdapter<String> adapter = shoppingListFragment.storeSpinnerAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("storeSpinnerAdapter");
                        throw null;
                    }
                    // The adapter is cleared once, then one entry is added per Pair in the order
                    // received.
                    adapter.clear();
                    for (Object o : (List) value) {
                        Pair pair = (Pair) o;
                        ArrayAdapter<String> spinnerAdapter = shoppingListFragment.storeSpinnerAdapter;
                        if (spinnerAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("storeSpinnerAdapter");
                            throw null;
                        }
                        // MessageFormat puts the Pair's first element into the {0} placeholder of
                        // the shopping_at text.
                        spinnerAdapter.add(MessageFormat.format(shoppingListFragment.getString(R.string.shopping_at), pair.first));
                    }
                    ShoppingViewModel viewModel = shoppingListFragment.viewModel;
                    if (viewModel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                    // Finds the Pair in storeEntries whose second element equals currentStoreId.
                    // For example, ids [s1, s2] with current s2 give 1; no match leaves the
                    // selection at 0.
                    int selectedIndex = 0;
                    Iterator iterator = viewModel.storeEntries.iterator();
                    int storeIndex = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            storeIndex = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(((Pair) iterator.next()).second, viewModel.currentStoreId)) {
                            break;
                        }
                        storeIndex++;
                    }
                    if (storeIndex >= 0) {
                        selectedIndex = storeIndex;
                    }
                    // The entries come from the observed value but the index comes from
                    // storeEntries, so both must share the same order for the right store to be
                    // selected.
                    listBinding.selectGroceryStore.setSelection(selectedIndex);
                }
            }
            break;
        }
    }
}
