/*
 * Observes the lists LiveData for ShoppingListFragment. Each update becomes the set of names in
 * its list spinner, and the list whose id matches the view model's currentListId is selected
 * again. The position is looked up in viewModel.listEntries, not in the observed value, so both
 * must be in the same order for the matching name to be selected.
 */
package app.ui.callbacks;

import app.grocery.core.Pair;
import app.grocery.core.ShoppingViewModel;

import androidx.lifecycle.Observer;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Refills the list spinner with the names of the observed lists and keeps the current list selected
 */
public final class ListSpinnerUpdater implements Observer<Object> {

    /**
     * The ShoppingListFragment and its list Spinner.
     */
    public final Object owner;
    public final Object listSpinner;

    public ListSpinnerUpdater(Object owner, Object listSpinner) {
        this.owner = owner;
        this.listSpinner = listSpinner;
    }


    @Override
    public void onChanged(Object lists) {
        ShoppingListFragment fragment = (ShoppingListFragment) owner;
        Spinner spinner = (Spinner) listSpinner;

        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (lists != null) {
            // Each Pair's first element becomes one spinner entry, in the order received.
            List names = new ArrayList<>();
            for (Pair pair : (List<Pair>) lists) {
                names.add(pair.first);
            }

            ShoppingViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // Finds the Pair in listEntries whose second element equals currentListId. For
            // example, ids [a, b, c] with current b give index 1; no match sets -1, and selection
            // falls back to position 0.
            int index = 0;
            Iterator entries = viewModel.listEntries.iterator();
            int selectedIndex = 0;
            while (true) {
                if (!entries.hasNext()) {
                    index = -1;
                    break;
                } else if (Intrinsics.areEqual(((Pair) entries.next()).second, viewModel.currentListId)) {
                    break;
                } else {
                    index++;
                }
            }
            if (index >= 0) {
                selectedIndex = index;
            }

            ArrayAdapter<String> adapter = fragment.listSpinnerAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listSpinnerAdapter");
                throw null;
            }
            // The adapter is cleared and refilled rather than replaced, so the spinner keeps the
            // same adapter instance.
            adapter.clear();

            adapter = fragment.listSpinnerAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listSpinnerAdapter");
                throw null;
            }
            adapter.addAll(names);

            adapter = fragment.listSpinnerAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listSpinnerAdapter");
                throw null;
            }
            adapter.notifyDataSetChanged();

            // The selection is set after notifyDataSetChanged, once the new entries are in place.
            spinner.setSelection(selectedIndex);
        }
    }
}
