/*
 * Dialog button listener whose behaviour is chosen by kind: either a pick-from-list confirmation
 * or a generic run-then-dismiss action.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // kind 0 confirms a pick-from-list selection; any other kind runs the given action and dismisses
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                // Kind 0 requires target to be a PickFromListDialog, or the cast fails; with no
                // listener set, nothing is reported.
                PickFromListDialog pickDialog = (PickFromListDialog) this.target;
                if (pickDialog.listener != null) {
                    pickDialog.listener.onOptionSelected(pickDialog.selectedOption, pickDialog.selectedIndex);
                }
                return;
            }
            default: {
                // Every other kind requires a Runnable or null target; a null target skips the
                // action but the dialog is still dismissed.
                Runnable action = (Runnable) this.target;
                if (action != null) {
                    action.run();
                }
                dialog.dismiss();
                return;
            }
        }
    }
}
