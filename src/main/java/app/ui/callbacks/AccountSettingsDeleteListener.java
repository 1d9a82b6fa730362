package app.ui.callbacks;

import com.syterel.groceryproapp.AccountSettings;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs after the account is deleted on the server side. It removes saved credentials and then the
 * local sign-in state before restoring the UI.
 */
public final class AccountSettingsDeleteListener implements OnSuccessListener<Void>
{
    public AccountSettingsDeleteListener(final AccountSettings activityIn)
    {
        activity = activityIn;
    }

    public final AccountSettings activity;

    @Override
    public final void onSuccess(final Void result)
    {
        // FirebaseUI deletes the signed-in user (and its saved credentials); the completion
        // listener restores the UI whether it worked or not.
        final Task<Void> task = AuthUI.getInstance().delete(activity);
        // The completion listener is attached on both paths, so the UI always gets restored.
        task.addOnCompleteListener(new
                       AccountDeleteCompleteListener(activity));
    }
}
