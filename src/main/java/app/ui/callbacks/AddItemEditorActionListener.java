/*
 * Handles the IME Done action on the add-item field: the typed text goes to the fragment's addItem
 * along with the category the shopping view model picks for that text, and the field is then
 * cleared.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.grocery.core.ShoppingViewModel;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adds a list item from the entered text when the Done action is pressed
 */
public final class AddItemEditorActionListener implements TextView.OnEditorActionListener {

    public final ShoppingListFragment fragment;

    public AddItemEditorActionListener(ShoppingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Other actions, such as Next or Go, are ignored.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String text = textView.getText().toString();
            ShoppingViewModel viewModel = fragment.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // The category is looked up from the same text before the field is cleared.
            fragment.addItem(text, viewModel.categoryForItem(text));
            textView.setText("");
        }

        // Returning false, even after handling Done, leaves the action unconsumed, so the
        // framework's default handling for it still runs.
        return false;
    }
}
