package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.SignInActivity;

import app.dialogs.DialogHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * One object behind four single-method interfaces; each method casts target to its own type, so
 * only the matching call is valid.
 */
public final class MultiCallbackAdapter
        implements androidx.lifecycle.s_2, androidx.activity.result.b_2, s6.a_2, u9.r_2.a_2 {
    public final Object target;

    public MultiCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void b(Object p0, Object p1) {
        u9.o_2 owner = (u9.o_2) target;
        s6.f_2 task = (s6.f_2) p0;
        u9.o_2.a_2 callback = (u9.o_2.a_2) p1;
        HashMap<Integer, HashSet<Integer>> registry = u9.o_2.j;
        Objects.requireNonNull(owner);
        u9.p_2.c.a(owner);
        task.d(callback);
    }

    @Override
    public void c(Object result) {
        SignInActivity this$0 = (SignInActivity) target;
        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) result;

        int defaultState = SignInActivity.DEFAULT_STATE;
        ya.c_2.d(this$0, "this$0");

        // Only results whose data parses are handled; -1 is RESULT_OK and closes sign-in, any
        // other code shows an error.
        int resultCode = activityResult.t;
        if (s3.g.b(activityResult.u) != null) {
            if (resultCode == -1) {
                this$0.finish();
            } else {
                DialogHelper.showOkDialogFromResources(
                        this$0,
                        R.string.sign_in_error,
                        R.string.sign_in_error_msg,
                        new DialogRunnable(this$0, 3));
            }
        }
    }

    @Override
    public void g(Object p0) {
        ItemListController this$0 = (ItemListController) target;
        List list = (List) p0;

        ya.c_2.d(this$0, "this$0");
        // A null list is ignored; empty shows the label, non-empty hides it, then the adapter is
        // refreshed.
        if (list != null) {
            if (list.isEmpty()) {
                TextView label = this$0.label;
                if (label != null) {
                    label.setVisibility(View.VISIBLE);
                }
            } else {
                TextView label = this$0.label;
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
            }
            this$0.itemAdapter.a.b();
        }
    }

    @Override
    public Object f(s6.i_2 task) {
        com.google.firebase.firestore.a_2 firestore = (com.google.firebase.firestore.a_2) target;
        Objects.requireNonNull(firestore);
        b9.d_2 documentSnapshot = (b9.d_2) task.n();
        // A null snapshot is recorded as missing rather than throwing.
        boolean exists = documentSnapshot != null && documentSnapshot.d();
        return new x8.g(firestore.b, firestore.a, documentSnapshot, true, exists);
    }
}
