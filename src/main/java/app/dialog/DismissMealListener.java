/*
 * Shared, stateless click listener, used through INSTANCE, whose only effect is to dismiss the
 * clicked dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissMealListener implements DialogInterface.OnClickListener
{
    public static final DismissMealListener INSTANCE = new DismissMealListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
