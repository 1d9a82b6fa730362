/*
 * Turns the keyboard's done action into a submitted step for RecipeStepEditor.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Listener for input submission
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    // reference to the holding class
    public final RecipeStepEditor owner;

    public EditorActionListener(RecipeStepEditor owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // Other actions are ignored; clearing the field afterwards also fires the editor's text
        // watcher, which hides the clear button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String text = textView.getText().toString();
            owner.stepListener.onTextSubmitted(text);
            textView.setText("");
        }
        // Returning false leaves the action unconsumed, so the system's default handling still
        // runs.
        return false;
    }
}
