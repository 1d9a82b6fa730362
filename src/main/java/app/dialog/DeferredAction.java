/*
 * Runnable whose kind 0 reports a duration of zero to a TimerPickerDialog's listener, if one is
 * set, and then dismisses that dialog. Other kinds do nothing.
 */
package app.dialog;

public final class DeferredAction implements Runnable
{
    public final int kind;
    public final Object target;

    public DeferredAction(final Object target, final int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                TimerPickerDialog dialog = (TimerPickerDialog) target;
                if (dialog.getListener() != null)
                {
                    dialog.getListener().onTimeSet(0);
                }

                // The dismiss happens whether or not a listener exists.
                dialog.dismiss();
                break;
            }
        }
    }
}
