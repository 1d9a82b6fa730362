/*
 * Failure callback for the account settings screen: it ignores the exception and always runs the
 * activity's delete-failure handler.
 */
package app.ui.callbacks;

import com.syterel.groceryproapp.AccountSettings;
import com.google.android.gms.tasks.OnFailureListener;

public final class AccountSettingsFailureListener implements OnFailureListener
{
    public AccountSettingsFailureListener(final AccountSettings activityIn)
    {
        activity = activityIn;
    }

    public final AccountSettings activity;

    @Override
    public final void onFailure(final Exception e)
    {
        activity.onDeleteFailed();
    }
}
