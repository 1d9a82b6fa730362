/*
 * Shared stateless listener; any dialog button that uses it only dismisses the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class SortDismissListener implements DialogInterface.OnClickListener {
    public static final SortDismissListener INSTANCE = new SortDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
