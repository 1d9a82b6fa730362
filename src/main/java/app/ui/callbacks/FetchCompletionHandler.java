package app.ui.callbacks;

import app.grocery.core.Pair2;
import app.grocery.core.ShoppingViewModel;

import androidx.lifecycle.Observer;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Records the outcome of a remote fetch in SharedPrefs, and refills the list spinner
 */
public final class FetchCompletionHandler implements Observer<Object> {

    /**
     * Depending on the caller, holds either the remote config fetch handler or the
     * ShoppingListFragment; fetchTime holds either the fetch Date or the list Spinner.
     */
    public final Object fetchHandler;
    public final Object fetchTime;

    public FetchCompletionHandler(Object fetchHandler, Object fetchTime) {
        this.fetchHandler = fetchHandler;
        this.fetchTime = fetchTime;
    }


    @Override
    public void onChanged(Object obj) {
        ShoppingListFragment fragment = (ShoppingListFragment) fetchHandler;
        Spinner spinner = (Spinner) fetchTime;

        final int REQUEST_CODE = ShoppingListFragment.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (((List) obj) != null) {
            List tempFlattened = new ArrayList<>();
            for (Pair2 pair : (List<Pair2>) obj) {
                tempFlattened.add(pair.first);
            }

            ShoppingViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // Finds the position of currentListId in listEntries; if it is absent the result is -1
            // and the selection falls back to 0.
            int indexOfPos = 0;
            Iterator listIterator = viewModel.listEntries.iterator();
            int selectedIndex = 0;
            while (true) {
                if (!listIterator.hasNext()) {
                    indexOfPos = -1;
                    break;
                } else if (Intrinsics.areEqual(((Pair2) listIterator.next()).second, viewModel.currentListId)) {
                    break;
                } else {
                    indexOfPos++;
                }
            }
            if (indexOfPos >= 0) {
                selectedIndex = indexOfPos;
            }

            ArrayAdapter<String> adapter = fragment.listSpinnerAdapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listSpinnerAdapter");
                throw null;
            }
            adapter.clear();

            ArrayAdapter adapter2 = fragment.listSpinnerAdapter;
            if (adapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listSpinnerAdapter");
                throw null;
            }
            adapter2.addAll(tempFlattened);

            ArrayAdapter<String> callback = fragment.listSpinnerAdapter;
            if (callback == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listSpinnerAdapter");
                throw null;
            }
            // addAll already notifies by default; this extra call refreshes the spinner explicitly
            // before the selection is set.
            callback.notifyDataSetChanged();

            spinner.setSelection(selectedIndex);
        }
    }
}
