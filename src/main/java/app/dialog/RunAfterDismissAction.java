/*
 * Dialog button listener that dismisses the dialog on any button, then runs an optional Runnable;
 * with a null action it only dismisses.
 */
package app.dialog;

import android.content.DialogInterface;

public final class RunAfterDismissAction implements DialogInterface.OnClickListener {

        public final Runnable action;

        @Override public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (action != null)
                action.run();
        }

        public RunAfterDismissAction(Runnable action) {
            this.action = action;
        }
}
