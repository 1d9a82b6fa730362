/*
 * Click listener with two shared instances, dismissFirst and dismissSecond, told apart by kind.
 * Both branches of the switch do the same thing, so every kind simply dismisses the dialog.
 */
package app.dialog;

import android.content.DialogInterface;

public final class SwitchDismissListener implements DialogInterface.OnClickListener
{
    public static final SwitchDismissListener dismissFirst =
            new SwitchDismissListener(0);

    public static final SwitchDismissListener dismissSecond =
            new SwitchDismissListener(1);

    public final int kind;

    public SwitchDismissListener(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // Kind 0 and any other value reach identical dismiss calls.
        switch (kind)
        {
            case 0: {
                dialog.dismiss();
                break;
            }
            default: {
                dialog.dismiss();
            }
        }
    }
}
