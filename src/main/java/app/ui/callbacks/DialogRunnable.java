/*
 * Runs one of five UI actions chosen by kind: a sign-in-again prompt, a loading layout for the
 * sharing screen, a dismiss callback, closing the sign-in activity, and picking a photo from a
 * file. target is cast to the type that each kind needs, so the caller must pair target and kind
 * correctly. Kinds above 4 do nothing.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.ManageSharing;
import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.SignInActivity;

import databinding.ManageSharingBinding;
import app.dialog.ButtonClickListener;
import app.dialog.ChangePhotoDialog;
import app.dialog.DialogClickListener;
import app.grocery.core.UserListViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class DialogRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public DialogRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 asks the user to sign in again; the dialog cannot be dismissed without choosing
        // continue or cancel.
        if (kind == 0) {
            AccountSettings settings = (AccountSettings) target;
            Intrinsics.checkNotNullParameter(settings, "this$0");

            // Created before the dialog so that the continue button's listener has it to run once
            // that button is chosen.
            TaskRunnable signInAgain = new TaskRunnable(settings, 0);

            new AlertDialog.Builder(settings)
                    .setTitle(R.string.sign_in)
                    .setMessage(R.string.sign_in_again)
                    .setCancelable(false)
                    .setPositiveButton(R.string.cont, new ButtonClickListener(signInAgain, 2))
                    .setNegativeButton(android.R.string.cancel, new DialogClickListener(null, 2))
                    .show();
        } else if (kind == 1) {
            final ManageSharing sharing = (ManageSharing) target;
            Intrinsics.checkNotNullParameter(sharing, "this$0");
            // binding is read again and checked again before each view;
            // throwUninitializedPropertyAccessException always throws, and the throw null after it
            // only tells the compiler that the branch ends.
            ManageSharingBinding binding = sharing.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Only the progress bar becomes visible here; the action button, the empty message and
            // both lists go INVISIBLE, so they keep their space and the layout does not shift when
            // they return.
            binding.content.progressBar.setVisibility(View.VISIBLE);
            binding = sharing.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            TextView loadingText = binding.content.loadingText;
            // A missing view model fails the same way as a missing binding, but only after the
            // progress bar has already been made visible.
            UserListViewModel viewModel = sharing.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // The loading text shows only after loading has finished, while the progress bar stays
            // visible.
            loadingText.setVisibility(viewModel.loading ? View.GONE : View.VISIBLE);
            binding = sharing.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.actionButton.setVisibility(View.INVISIBLE);
            binding = sharing.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.emptyMessage.setVisibility(View.INVISIBLE);
            binding = sharing.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.userList.setVisibility(View.INVISIBLE);
            binding = sharing.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.sharedList.setVisibility(View.INVISIBLE);
        } else if (kind == 2) {
            final EmailActionCallbacks callbacks = (EmailActionCallbacks) target;
            Intrinsics.checkNotNullParameter(callbacks, "$callbacks");
            // Here target is the callbacks object, not an activity; LinkRequestCallback uses this
            // kind as its decline action.
            callbacks.onDismiss();
        } else if (kind == 3) {
            final Activity activity = (SignInActivity) target;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            // Kind 3 does nothing more than finish the sign-in activity.
            activity.finish();
        } else if (kind == 4) {
            ChangePhotoDialog dialog = (ChangePhotoDialog) target;
            Intrinsics.checkNotNullParameter(dialog, "this$0");
            ChangePhotoDialog.PhotoActionListener listener = dialog.listener;
            // The listener may be unset; the dialog is dismissed in either case.
            if (listener!=null)
                listener.pickPhotoFromFile();
            dialog.dismiss();
        }
    }
}
