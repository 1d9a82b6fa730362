package app.dialog;

import android.content.DialogInterface;

/**
 * Stateless; use the shared instance.
 */
public final class DismissAfterRefListener implements DialogInterface.OnClickListener
{
    public static final DismissAfterRefListener INSTANCE = new DismissAfterRefListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
