/*
 * Base for the app's dialogs: it clears the dialog's dismiss message before the view is torn down,
 * and it makes show drop an IllegalStateException.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment
{
    @Override
    public void onDestroyView()
    {
        if(this.getDialog() != null)
        {
            this.getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public final void show(final FragmentManager fm, final String tag)
    {
        try
        {
            // If the fragment manager refuses the commit, for example after state has been saved,
            // no dialog appears and no error reaches the caller.
            super.show(fm, tag);
        }
        catch(IllegalStateException ex)
        {
            // The dialog is simply not shown
        }
    }
}
