/*
 * Closes the dialog whichever button was pressed, then runs the supplied Runnable if there is one;
 * null means dismiss only.
 */
package app.dialog;

import android.content.DialogInterface;

public final class RunAfterDismissListener implements DialogInterface.OnClickListener {

    public final Runnable action;

    @Override public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (action != null)
            action.run();
    }

    public RunAfterDismissListener(Runnable action) {
        this.action = action;
    }
}
