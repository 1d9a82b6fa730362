/*
 * Shared, stateless click listener, used through INSTANCE, that only dismisses the dialog whose
 * button was pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener
{
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
