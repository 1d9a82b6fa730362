/*
 * Sends the typed name to the item list's listener when the keyboard's Done action fires, then
 * empties the field.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ItemListController owner;

    public SearchEditorActionListener(final ItemListController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Returning false keeps the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            final String text = textView.getText().toString();
            owner.listener.onNameChosen(text);
            textView.setText("");
        }
        return false;
    }
}
