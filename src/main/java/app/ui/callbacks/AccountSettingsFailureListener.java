package app.ui.callbacks;

import com.syterel.groceryproapp.AccountSettings;

/**
 * Failure callback for account deletion. Every exception is routed to onDeleteFailed.
 */
public final class AccountSettingsFailureListener implements s6.e_2
{
    public AccountSettingsFailureListener(final AccountSettings a)
    {
        activity = a;
    }

    public final AccountSettings activity;

    @Override
    public final void e(final Exception e)
    {
        final AccountSettings a = activity;
        a.onDeleteFailed();
    }
}
