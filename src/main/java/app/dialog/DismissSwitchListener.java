/*
 * Click listener with three shared instances, told apart by kind, for the ingredient list,
 * change-photo and photo picker dialogs. Every branch, including the one for unknown kinds, just
 * dismisses the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissSwitchListener implements DialogInterface.OnClickListener
{
    public static final DismissSwitchListener DISMISS_INGREDIENT_LIST =
            new DismissSwitchListener(0);

    public static final DismissSwitchListener DISMISS_CHANGE_PHOTO =
            new DismissSwitchListener(1);

    public static final DismissSwitchListener DISMISS_PHOTO_PICKER =
            new DismissSwitchListener(2);

    /**
     * kind only selects a branch of the switch. Kinds 0, 1 and any other value all end in the same
     * dismiss call.
     */
    public final int kind;

    public DismissSwitchListener(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (kind)
        {
            case 0: {
                dialog.dismiss();
                break;
            }
            case 1: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
