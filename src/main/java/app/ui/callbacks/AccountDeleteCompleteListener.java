package app.ui.callbacks;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.MainActivity;

import app.grocery.core.AuthViewModel;
import app.view.AccountSettingsContent;
import app.view.SelectionState;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs when the account deletion task finishes. It undoes the busy UI state whether the task
 * succeeded or failed.
 */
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
        final SelectionState binding = activity.binding;

        final AccountSettingsContent pending = (AccountSettingsContent) binding.pending;
        // Hides the progress views and re-enables every control the busy state disabled.
        pending.progressBar.setVisibility(View.GONE);
        pending.progressLabel.setVisibility(View.GONE);
        pending.progressOverlay.setVisibility(View.GONE);
        pending.saveButton.setEnabled(true);
        pending.signOutButton.setEnabled(true);
        pending.resetPasswordButton.setEnabled(true);
        pending.deleteButton.setEnabled(true);
        pending.nameInput.setEnabled(true);

        final AuthViewModel viewModel = activity.viewModel;
        viewModel.ready = false;
        // Clears the not-touchable window flag so the screen accepts input again.
        activity.getWindow().clearFlags
                (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Nothing is navigated or reported once the activity is finishing.
        if (activity.isFinishing() == false) {
            // On success the app returns to MainActivity on tab 0 and closes account settings. On
            // failure it reports through onDeleteFailed.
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
