package app.ui.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import app.dialog.ScalingDialog;
import app.grocery.core.GroceryList2;
import app.grocery.core.ItemTask;
import app.grocery.core.ShoppingViewModel;

import com.syterel.groceryproapp.models.ListItem;

/**
 * Positive-button handler; type 0 removes a list item with undo, others apply a scaling factor.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;
    public final Object arg;

    public ConfirmClickListener(final androidx.fragment.app.o_2 target, final Object arg, final int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final int type = this.type;
        final boolean b = false;
        switch (type) {
            case 0: {
                final ShoppingListFragment this$0 = (ShoppingListFragment)this.target;
                final ListItem d = (ListItem)this.arg;
                final int defaultState = ShoppingListFragment.DEFAULT_STATE;
                ya.c_2.d(this$0, "this$0");
                ya.c_2.d(d, "$item");
                final ShoppingViewModel viewModel = this$0.viewModel;
                if (viewModel == null) {
                    ya.c_2.h("viewModel");
                    throw null;
                }
                final GroceryList2 currentList = viewModel.currentList;
                if (currentList != null) {
                    // A copy is pushed to the undo stack before removal so undo restores the item
                    // as it was.
                    final ListItem copy = new ListItem(d);
                    currentList.undoActions.add(new ItemTask(currentList, copy, 0));
                    currentList.removeItem(d);
                    final String string = ya.c_2.g("Add to ", d.name);
                    final GroceryList2.Listener listener = currentList.listener;
                    if (listener != null) {
                        listener.onChanged(currentList.id);
                    }
                    final GroceryList2.Listener listener2 = currentList.listener;
                    if (listener2 != null) {
                        // The listener gets the "Add to <name>" label for the undo action.
                        listener2.onRenamed(currentList.id, string);
                    }
                }
                // Rows are rebuilt even with no current list, so the view stays in step.
                viewModel.rebuildRows();
                viewModel.pendingRefresh = false;
                dialogInterface.dismiss();
                this$0.hideKeyboard();
                return;
            }
            default: {
                final ScalingDialog this$2 = (ScalingDialog)this.target;
                final EditText editText = (EditText)this.arg;
                final int companion = ScalingDialog.Companion;
                ya.c_2.d(this$2, "this$0");
                final int index = this$2.selectedScalingIndex;
                float floatValue;
                // Index 6 is the custom entry; anything not above zero becomes Float.MAX_VALUE,
                // used as the invalid marker.
                if (index == 6) {
                    float p = e.c_2.P(editText.getText().toString());
                    if (p == Float.MAX_VALUE || !(p > 0.0f)) {
                        p = Float.MAX_VALUE;
                    }
                    floatValue = p;
                }
                else {
                    floatValue = ((Number)this$2.scalingValues.get(index)).floatValue();
                }
                final float n2 = floatValue;
                final boolean b3 = n2 == Float.MAX_VALUE;
                boolean b4 = b;
                if (b3) {
                    b4 = true;
                }
                // The marker value is never sent, so 0, -2 or unparsable text closes the dialog
                // with no scale change.
                if (!b4) {
                    final ScalingDialog.ScalingListener listener3 = this$2.listener;
                    if (listener3 != null) {
                        listener3.onScaleSelected(n2);
                    }
                }
            }
        }
    }
}
