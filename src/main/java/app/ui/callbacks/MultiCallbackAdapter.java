/*
 * Serves two callbacks with one class. One is a sign-in result callback that closes the
 * SignInActivity on success or shows an error dialog. The other is a list observer that toggles an
 * item list's empty label and refreshes its adapter. Which use is valid depends on the target
 * passed in, a SignInActivity or an ItemListController.
 */
package app.ui.callbacks;

import android.app.Activity;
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
 * One object behind two single-method interfaces; each method casts target to its own type, so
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
        SignInActivity signInActivity = (SignInActivity) target;
        ActivityResult activityResult = (ActivityResult) result;

        Intrinsics.checkNotNullParameter(signInActivity, "this$0");

        // Only results whose data parses are handled; RESULT_OK closes sign-in, any other code
        // shows an error.
        int resultCode = activityResult.getResultCode();
        if (IdpResponse.fromResultIntent(activityResult.getData()) != null) {
            if (resultCode == Activity.RESULT_OK) {
                signInActivity.finish();
            } else {
                // The DialogRunnable built with kind 3 is handed to the dialog helper together
                // with the error title and message.
                DialogHelper.showOkDialog(
                        signInActivity,
                        R.string.sign_in_error,
                        R.string.sign_in_error_msg,
                        new DialogRunnable(signInActivity, 3));
            }
        }
    }

    @Override
    public void onChanged(Object value) {
        // target must be an ItemListController here, and a SignInActivity target throws
        // ClassCastException.
        ItemListController controller = (ItemListController) target;
        List list = (List) value;

        Intrinsics.checkNotNullParameter(controller, "this$0");
        // A null list is ignored. An empty list shows the label, a non-empty one hides it, and the
        // adapter is refreshed either way, while a null label leaves only the refresh.
        if (list != null) {
            if (list.isEmpty()) {
                TextView label = controller.label;
                if (label != null) {
                    label.setVisibility(View.VISIBLE);
                }
            } else {
                TextView label = controller.label;
                if (label != null) {
                    label.setVisibility(View.GONE);
                }
            }
            controller.itemAdapter.notifyDataSetChanged();
        }
    }

}
