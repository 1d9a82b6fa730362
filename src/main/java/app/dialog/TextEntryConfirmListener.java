/*
 * Click listener for the text entry dialog's positive button. It reads the EditText's current text
 * and passes it to the fragment's callback when one is set, and it does not dismiss.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

public final class TextEntryConfirmListener implements DialogInterface.OnClickListener
{
    public final TextEntryDialogFragment fragment;
    public final EditText editText;

    public TextEntryConfirmListener(final TextEntryDialogFragment fragment, final EditText editText)
    {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        if(this.fragment.callback != null)
        {
            // The text is read at click time, so the callback gets what was typed, not the
            // starting text.
            this.fragment.callback.onTextEntered(this.editText.getText().toString());
        }
    }
}
