/*
 * Single shared listener, used through INSTANCE, that closes the text entry dialog when its
 * negative button is pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissTextEntryListener implements DialogInterface.OnClickListener
{
    public static final DismissTextEntryListener INSTANCE = new DismissTextEntryListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
