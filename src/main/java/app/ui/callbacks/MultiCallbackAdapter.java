package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.SignInActivity;
import com.firebase.ui.auth.IdpResponse;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import app.dialogs.DialogHelper;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * One object behind four single-method interfaces; each method casts target to its own type, so
 * only the matching call is valid.
 */
public final class MultiCallbackAdapter
        implements Observer, ActivityResultCallback {
    public final Object target;

    public MultiCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        SignInActivity this$0 = (SignInActivity) target;
        ActivityResult activityResult = (ActivityResult) result;

        int defaultState = SignInActivity.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // Only results whose data parses are handled; -1 is RESULT_OK and closes sign-in, any
        // other code shows an error.
        int resultCode = activityResult.getResultCode();
        if (IdpResponse.fromResultIntent(activityResult.getData()) != null) {
            if (resultCode == -1) {
                this$0.finish();
            } else {
                DialogHelper.showOkDialog(
                        this$0,
                        R.string.sign_in_error,
                        R.string.sign_in_error_msg,
                        new DialogRunnable(this$0, 3));
            }
        }
    }

    @Override
    public void onChanged(Object p0) {
        ItemListController this$0 = (ItemListController) target;
        List list = (List) p0;

        Intrinsics.checkNotNullParameter(this$0, "this$0");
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
            this$0.itemAdapter.notifyDataSetChanged();
        }
    }

}
