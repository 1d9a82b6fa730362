/*
 * Handles a dialog button click according to kind. Kind 0 passes the color picker's selected color
 * to its callback. Kind 1 reports a cancel to a pick-from-list dialog's listener and then
 * dismisses. Any other kind runs target as a Runnable and then dismisses.
 */
package app.dialog;

import android.content.DialogInterface;

public final class ButtonClickListener implements DialogInterface.OnClickListener
{
    public final Object target;
    public final int kind;

    public ButtonClickListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch (kind)
        {
            // Kind 0 does not dismiss itself, because it is used as an alert dialog's positive
            // button, which closes the dialog after the click.
            case 0: {
                ColorPickerDialogFragment picker = (ColorPickerDialogFragment) target;
                if (picker.callback != null)
                {
                    picker.callback.onColorSelected(picker.selectedColor);
                }
                break;
            }
            case 1: {
                PickFromListDialog pickDialog = (PickFromListDialog) target;
                if (pickDialog.listener != null)
                {
                    pickDialog.listener.onCancelled();
                }
                dialog.dismiss();
                break;
            }
            default: {
                // target may be null for the default kind, and the dialog is then only dismissed.
                Runnable action = (Runnable) target;
                if(action != null)
                {
                    action.run();
                }
                dialog.dismiss();
            }
        }
    }
}
