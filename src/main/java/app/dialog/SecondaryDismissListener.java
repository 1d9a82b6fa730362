/*
 * Shared click listener, used through INSTANCE, that only dismisses the dialog whose button was
 * clicked.
 */
package app.dialog;

import android.content.DialogInterface;

public final class SecondaryDismissListener implements DialogInterface.OnClickListener
{
    public static final SecondaryDismissListener INSTANCE =
            new SecondaryDismissListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
