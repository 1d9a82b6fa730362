package app.dialog;

import android.content.DialogInterface;

/**
 * Shared click handler whose behaviour is chosen by kind; target must be of the type that kind
 * expects or the cast fails.
 */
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
        // 0 reports the picked color, 1 cancels a list pick, anything else runs an optional
        // Runnable.
        switch (kind)
        {
            case 0: {
                ColorPickerDialogFragment f = (ColorPickerDialogFragment) target;
                if (f.callback != null)
                {
                    f.callback.onColorSelected(f.selectedColor);
                }
                // No explicit dismiss here; the dialog's own positive button handling closes it.
                break;
            }
            case 1: {
                PickFromListDialog d = (PickFromListDialog) target;
                if (d.listener != null)
                {
                    d.listener.onCancelled();
                }
                dialog.dismiss();
                break;
            }
            default: {
                Runnable r = (Runnable) target;
                if(r != null)
                {
                    r.run();
                }
                dialog.dismiss();
            }
        }
    }
}
