/*
 * Observes a map of pending link requests and asks the user about them: a single request gets an
 * accept or decline alert, and several get a list dialog to pick from. Only the map's keys, the
 * requester names, are used; its Boolean values are never read. Nothing is shown for a null or
 * empty map, or when the callbacks report ready.
 */
package app.ui.callbacks;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

import app.dialog.PickFromListDialog;
import app.dialog.RunnableDismissListener;
import kotlin.jvm.internal.Intrinsics;

public final class LinkRequestCallback implements Observer<Object> {

    public final Object callbacks;
    public final Object activity;
    public final Object listCallback;

    /**
     * When the link requests update, show a dialog to accept or decline the request(s)
     */
    public LinkRequestCallback(Object callbacks, Object activity, Object listCallback) {
        this.callbacks = callbacks;
        this.activity = activity;
        this.listCallback = listCallback;
    }

    @Override
    public void onChanged(Object value) {
        EmailActionCallbacks actionCallbacks = (EmailActionCallbacks) callbacks;
        AppCompatActivity host = (AppCompatActivity) activity;
        PickFromListDialog.ListSelectionListener selectionListener = (PickFromListDialog.ListSelectionListener) listCallback;
        Map<String, Boolean> requests = (Map<String, Boolean>) value;
        Intrinsics.checkNotNullParameter(actionCallbacks, "$callbacks");
        Intrinsics.checkNotNullParameter(host, "$a");
        Intrinsics.checkNotNullParameter(selectionListener, "$listCallback");
        if (requests==null || actionCallbacks.isReady())
            return;
        if (requests.size()==1) {
            // onCancel runs before any dialog is shown, in both the single and the multiple case.
            actionCallbacks.onCancel();
            String requester = requests.keySet().iterator().next();
            String pattern = host.getString(R.string.link_request_single);
            // The requester name fills the pattern's first placeholder; for a map with the single
            // key "x", the message is the pattern with "x" in place of {0}.
            String message = MessageFormat.format(pattern, requester);
            CallbackRunnable acceptAction = new CallbackRunnable(actionCallbacks, requester, 0);
            // Both buttons go through RunnableDismissListener: accept hands the requester to
            // CallbackRunnable kind 0, and decline calls the callbacks' onDismiss through
            // DialogRunnable kind 2.
            DialogRunnable declineAction = new DialogRunnable(actionCallbacks, 2);
            new AlertDialog.Builder(host)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.accept, new RunnableDismissListener(acceptAction))
                    .setNegativeButton(R.string.decline, new RunnableDismissListener(declineAction))
                    .show();
        } else if (requests.size()>1) {
            actionCallbacks.onCancel();
            // The options follow the map's key order, and INITIAL_SELECTION 0 preselects the first
            // one.
            ArrayList<String> requesters = new ArrayList<>(requests.keySet());
            String message = host.getString(R.string.link_request_multiple);
            Intrinsics.checkNotNullExpressionValue(message, "a.getString(R.string.link_request_multiple)");
            PickFromListDialog listDialog = new PickFromListDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("POSITIVE_BUTTON", R.string.accept);
            bundle.putInt("NEGATIVE_BUTTON", R.string.decline_all);
            bundle.putStringArrayList("OPTIONS", requesters);
            bundle.putString("MESSAGE", message);
            bundle.putInt("INITIAL_SELECTION", 0);
            listDialog.setArguments(bundle);
            // The list dialog reports back to the listener passed in, not to the callbacks used in
            // the single-request case.
            listDialog.listener = selectionListener;
            listDialog.show(host.getSupportFragmentManager(), "shareRequest");
        }
    }
}
