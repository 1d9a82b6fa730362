package app.ui.callbacks;

import app.grocery.core.Pair2;
import app.grocery.core.ShoppingViewModel;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Records the outcome of a remote fetch in SharedPrefs, and refills the list spinner
 */
public final class FetchCompletionHandler implements androidx.lifecycle.s_2, s6.a_2 {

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
    public Object f(s6.i_2 resultTask) {
        com.google.firebase.remoteconfig.internal.a_2 handler = (com.google.firebase.remoteconfig.internal.a_2) fetchHandler;
        Date date = (Date) fetchTime;

        final int[] SUCCESSFUL_FETCH_RESPONSE_CODES = com.google.firebase.remoteconfig.internal.a_2.j;

        Objects.requireNonNull(handler);
        // On success the status is stored as -1 along with the fetch time; a throttling exception
        // is stored as 2 and any other failure as 1. A failure with no exception writes nothing.
        if (resultTask.r()) {
            com.google.firebase.remoteconfig.internal.b_2 storage = handler.g;
            // Writes are made under the storage lock so the status and time are updated together.
            synchronized (storage.b) {
                storage.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = resultTask.m();
            if (exception != null) {
                if (exception instanceof s9.e_2) {
                    com.google.firebase.remoteconfig.internal.b_2 storage = handler.g;
                    synchronized (storage.b) {
                        storage.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.b_2 storage = handler.g;
                    synchronized (storage.b) {
                        storage.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }

        // Returns the original task, so callers down the chain see its result unchanged.
        return resultTask;
    }

    @Override
    public void g(Object obj) {
        ShoppingListFragment fragment = (ShoppingListFragment) fetchHandler;
        Spinner spinner = (Spinner) fetchTime;

        final int REQUEST_CODE = ShoppingListFragment.REQUEST_CODE;

        ya.c_2.d(fragment, "this$0");
        if (((List) obj) != null) {
            List tempFlattened = new ArrayList<>();
            for (Pair2 pair : (List<Pair2>) obj) {
                tempFlattened.add(pair.first);
            }

            ShoppingViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                ya.c_2.h("viewModel");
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
                } else if (ya.c_2.a(((Pair2) listIterator.next()).second, viewModel.currentListId)) {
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
                ya.c_2.h("listSpinnerAdapter");
                throw null;
            }
            adapter.clear();

            ArrayAdapter adapter2 = fragment.listSpinnerAdapter;
            if (adapter2 == null) {
                ya.c_2.h("listSpinnerAdapter");
                throw null;
            }
            adapter2.addAll(tempFlattened);

            ArrayAdapter<String> callback = fragment.listSpinnerAdapter;
            if (callback == null) {
                ya.c_2.h("listSpinnerAdapter");
                throw null;
            }
            // addAll already notifies by default; this extra call refreshes the spinner explicitly
            // before the selection is set.
            callback.notifyDataSetChanged();

            spinner.setSelection(selectedIndex);
        }
    }
}
