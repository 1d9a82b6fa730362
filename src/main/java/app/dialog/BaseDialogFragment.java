package app.dialog;

import androidx.fragment.app.d0_2;
import androidx.fragment.app.n_2;

/**
 * Base for the app's dialogs, adding a show call that tolerates an illegal fragment state.
 */
public class BaseDialogFragment extends n_2
{
    @Override
    public void s0()
    {
        if(this.z0 != null)
        {
            // Clearing the dismiss message before the base teardown keeps it from being sent
            // afterwards.
            this.z0.setDismissMessage(null);
        }
        super.s0();
    }

    public final void show(final d0_2 fm, final String tag)
    {
        try
        {
            // An IllegalStateException here is swallowed, so callers get no signal that nothing
            // appeared.
            b1(fm, tag);
        }
        catch(IllegalStateException ex)
        {
            // The dialog is simply not shown
        }
    }
}
