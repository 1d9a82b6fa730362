/*
 * Shared click listener, used through INSTANCE, that does nothing except dismiss the dialog it is
 * attached to.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NeutralDismissListener implements DialogInterface.OnClickListener
{
    public static final NeutralDismissListener INSTANCE =
            new NeutralDismissListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
