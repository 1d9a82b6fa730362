/*
 * Runs when the account-deletion task finishes. It first undoes the busy state: it hides the
 * progress overlay, re-enables the five account buttons, clears the view model's ready flag and
 * lets touches reach the window again. It then acts on the outcome only while the activity is not
 * finishing. On success it opens the main screen on starting fragment 0 and closes the settings
 * screen; on failure it hands off to the activity's delete-failure handler.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.MainActivity;

import app.grocery.core.AuthViewModel;
import databinding.AccountContentBinding;
import databinding.AccountSettingsBinding;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AccountDeleteCompleteListener
    implements OnCompleteListener<Void>
{
    public AccountDeleteCompleteListener(final AccountSettings activityIn)
    {
        activity = activityIn;
    }

    public final AccountSettings activity;

    /** Restores the account screen once the task has completed. */
    @Override
    public final void onComplete(final Task<Void> task)
    {
        final AccountSettingsBinding binding = activity.binding;

        final AccountContentBinding content = binding.content;
        content.progressBar.setVisibility(View.GONE);
        content.progressText.setVisibility(View.GONE);
        content.progressOverlay.setVisibility(View.GONE);
        content.verifyEmailButton.setEnabled(true);
        content.signOutButton.setEnabled(true);
        content.resetPasswordButton.setEnabled(true);
        content.deleteAccountButton.setEnabled(true);
        content.manageSharingButton.setEnabled(true);

        final AuthViewModel viewModel = activity.viewModel;
        viewModel.ready = false;
        // FLAG_NOT_TOUCHABLE is cleared whatever the outcome, because while it stays set the
        // window ignores every touch.
        activity.getWindow().clearFlags
                (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // A finishing activity gets no navigation, so no new screen is started from one that is
        // already closing.
        if (activity.isFinishing() == false) {
            if (task.isSuccessful()) {
                final Intent main =
                        new Intent(activity, MainActivity.class);
                main.putExtra("STARTING_FRAGMENT", 0);
                activity.startActivity(main);
                activity.finish();
            } else {
                activity.onDeleteFailed();
            }
        }
    }
}
