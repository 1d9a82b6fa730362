package app.ui.callbacks;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.syterel.groceryproapp.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import dialog.ConfirmClickListener;
import app.dialog.PickFromListDialog;
import app.dialog.RunnableDismissListener;

public final class LinkRequestCallback implements Observer, s6.h_2, s6.a_2 {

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
    public s6.i_2 e(Object result) {
        final g9.c_2 source = (g9.c_2) callbacks;
        final s6.i_2 apply = (s6.i_2) activity;
        final s6.i_2 currentUid = (s6.i_2) this.listCallback;
        Objects.requireNonNull(source);
        // Combines the two task results and the current value of source.b into a single
        // already-completed task.
        return s6.l_2.e(new g9.l_2((String) apply.n(), source.b.get().a(), (String) currentUid.n()));
    }

    @Override
    public Object f(s6.i_2 task) {
        final s9.b_2 fetcher = (s9.b_2) callbacks;
        final s6.i_2 apply = (s6.i_2) activity;
        final s6.i_2 currentUid = (s6.i_2) this.listCallback;
        Objects.requireNonNull(fetcher);
        // With no successful user result there is nothing to fetch, and the task completes with
        // false.
        if (apply.r() && apply.n()!=null) {
            final t9.d_2 current = (t9.d_2) apply.n();
            boolean isDifferent;
            if (currentUid.r()) {
                t9.d_2 oldUser = (t9.d_2) currentUid.n();
                // A fetch is needed when there was no previous user, or when its c field differs
                // from the current user's.
                isDifferent = oldUser == null || !current.c.equals(oldUser.c);
            } else isDifferent = true;
            // For the same user it returns false without doing the fetch.
            return isDifferent ? fetcher.d.c(current).i(fetcher.b, new MultiCallback(fetcher)) : s6.l_2.e(Boolean.FALSE);
        } else return s6.l_2.e(Boolean.FALSE);
    }

    @Override
    public void onChanged(Object obj) {
        EmailActionCallbacks actionCallbacks = (EmailActionCallbacks) callbacks;
        f.j_2 a = (f.j_2) activity;
        PickFromListDialog.ListSelectionListener selectionListener = (PickFromListDialog.ListSelectionListener) listCallback;
        Map<String, Boolean> requests = (Map<String, Boolean>) obj;
        ya.c_2.d(actionCallbacks, "$callbacks");
        ya.c_2.d(a, "$a");
        ya.c_2.d(selectionListener, "$listCallback");
        // Nothing is shown when there are no requests or when the callbacks report that they are
        // ready.
        if (requests==null || actionCallbacks.isReady())
            return;
        // One request gets a plain accept-or-decline dialog; several requests get a list so one
        // can be picked or all declined.
        if (requests.size()==1) {
            // Cancel is called before any dialog opens, in both the single and the multiple
            // branch.
            actionCallbacks.onCancel();
            String next = requests.keySet().iterator().next();
            String string = a.getString(R.string.link_request_single);
            Object[] objArr = new Object[1];
            objArr[0] = next;
            // The requester key is placed into the {0} slot of the message, for example "a@b"
            // inserted into the text.
            String message = MessageFormat.format(string, Arrays.copyOf(objArr, objArr.length));
            CallbackRunnable apply = new CallbackRunnable(actionCallbacks, next, 0);
            DialogRunnable declineAction = new DialogRunnable(actionCallbacks, 2);
            new AlertDialog.Builder(a)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.accept, new ConfirmClickListener(apply))
                    .setNegativeButton(R.string.decline, new RunnableDismissListener(declineAction, 1))
                    .show();
        } else if (requests.size()>1) {
            actionCallbacks.onCancel();
            ArrayList<String> keySet = new ArrayList<>(requests.keySet());
            String string = a.getString(R.string.link_request_multiple);
            ya.c_2.c(string, "a.getString(R.string.link_request_multiple)");
            PickFromListDialog listDialog = new PickFromListDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("POSITIVE_BUTTON", R.string.accept);
            bundle.putInt("NEGATIVE_BUTTON", R.string.decline_all);
            bundle.putStringArrayList("OPTIONS", keySet);
            bundle.putString("MESSAGE", string);
            // The first request in the list is preselected.
            bundle.putInt("INITIAL_SELECTION", 0);
            listDialog.R0(bundle);
            listDialog.listCallback = selectionListener;
            listDialog.b1(a.getSupportFragmentManager(), "shareRequest");
        }
    }
}
