/*
 * Holds the ten views of the shopping list screen as public final fields. It does no lookup or
 * checking of its own, so the caller must pass every view in the constructor's parameter order,
 * and a null argument is stored as is.
 */
package app.view;

import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of shopping_list_fragment (ShoppingListFragment looks them up and hands them over: the
 * root, then the others in id order).
 */
public final class ListBinding {
    /** The whole screen (the root), laid out again when the shopping mode changes. */
    public final ConstraintLayout shoppingListLayout;
    public final AutoCompleteTextView addItem;
    public final ImageButton addItemDone;
    public final LinearLayout addItemLayout;
    public final ImageButton checkIfWeNeedIt;
    public final RecyclerView groceryList;
    public final ProgressBar progressBar;
    public final Spinner selectGroceryStore;
    public final TextView tmpError;
    public final TextView usageHints;

    /**
     * Swapping two arguments of the same type still compiles: addItemDone with checkIfWeNeedIt, or
     * tmpError with usageHints. So the call must follow this parameter order exactly.
     */
    public ListBinding(final ConstraintLayout shoppingListLayout, final AutoCompleteTextView addItem, final ImageButton addItemDone,
                       final LinearLayout addItemLayout, final ImageButton checkIfWeNeedIt, final RecyclerView groceryList,
                       final ProgressBar progressBar, final Spinner selectGroceryStore, final TextView tmpError,
                       final TextView usageHints) {
        // Each assignment copies the reference only, so the binding and the fragment share the
        // same view objects.
        this.shoppingListLayout = shoppingListLayout;
        this.addItem = addItem;
        this.addItemDone = addItemDone;
        this.addItemLayout = addItemLayout;
        this.checkIfWeNeedIt = checkIfWeNeedIt;
        this.groceryList = groceryList;
        this.progressBar = progressBar;
        this.selectGroceryStore = selectGroceryStore;
        this.tmpError = tmpError;
        this.usageHints = usageHints;
    }
}
