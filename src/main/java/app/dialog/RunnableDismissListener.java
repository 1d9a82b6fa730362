package app.dialog;

import android.content.DialogInterface;

/**
 * Click listener that dismisses the dialog and executes a default action
 * Pass in null for no action
 */
public final class RunnableDismissListener implements DialogInterface.OnClickListener
{
    /**
     * May be null, in which case a click only dismisses.
     */
    public final Runnable action;

    public RunnableDismissListener(final Runnable action)
    {
        this.action = action;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        if(this.action != null)
        {
            this.action.run();
        }
        dialog.dismiss();
    }
}
