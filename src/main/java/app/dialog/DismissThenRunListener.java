/*
 * Click listener that first dismisses the dialog and then runs target as a Runnable, if target is
 * not null. Every kind follows the same default path.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissThenRunListener implements DialogInterface.OnClickListener
{
    public final int kind;
    public final Object target;

    public DismissThenRunListener(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        switch(kind)
        {
            default: {
                Runnable action = (Runnable) target;
                // The dialog closes before the action runs, which is the reverse of the
                // run-then-dismiss order in RunnableDismissListener.
                dialog.dismiss();
                if (action != null)
                {
                    action.run();
                }
            }
        }
    }
}
