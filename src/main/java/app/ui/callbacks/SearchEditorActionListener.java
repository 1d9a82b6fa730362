package app.ui.callbacks;

import android.view.KeyEvent;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Submits typed text as an item when the keyboard action is Done.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ItemListController owner;

    public SearchEditorActionListener(final ItemListController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        final ItemListController this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // 6 is IME_ACTION_DONE; returning false keeps the default handling.
        if (n == 6) {
            final String string = textView.getText().toString();
            this$0.listener.onNameChosen(string);
            textView.setText((CharSequence)"");
        }
        return false;
    }
}
