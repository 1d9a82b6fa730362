package app.view;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of shopping_list_fragment (ShoppingListFragment looks them up and hands them over in id
 * order). The callbacks of that screen name some views differently; those names are kept as
 * second fields holding the same views.
 */
public final class ListBinding {
    public final ConstraintLayout root;
    public final AutoCompleteTextView addItem;
    public final ImageButton addItemDone;
    public final LinearLayout addItemLayout;
    public final ImageButton checkIfWeNeedIt;
    public final RecyclerView groceryList;
    public final ProgressBar progressBar;
    public final Spinner selectGroceryStore;
    public final View shoppingListLayout;
    public final TextView tmpError;
    public final TextView usageHints;

    /** select_grocery_store */
    public final Spinner storeSpinner;
    /** grocery_list */
    public final RecyclerView recyclerView;
    /** usage_hints */
    public final TextView hintText;
    /** add_item_layout */
    public final LinearLayout inputBar;
    /** tmp_error */
    public final TextView detailText;
    /** progress_bar */
    public final ProgressBar progressView;
    /** add_item_done, locked while the list loads */
    public final ImageButton listButton;
    /** add_item_done, unlocked when the list has loaded */
    public final ImageButton actionButton;
    /** the whole screen, laid out again when the shopping mode changes */
    public final View topBar;

    public ListBinding(final ConstraintLayout root, final AutoCompleteTextView addItem, final ImageButton addItemDone,
                       final LinearLayout addItemLayout, final ImageButton checkIfWeNeedIt, final RecyclerView groceryList,
                       final ProgressBar progressBar, final Spinner selectGroceryStore, final View shoppingListLayout,
                       final TextView tmpError, final TextView usageHints) {
        this.root = root;
        this.addItem = addItem;
        this.addItemDone = addItemDone;
        this.addItemLayout = addItemLayout;
        this.checkIfWeNeedIt = checkIfWeNeedIt;
        this.groceryList = groceryList;
        this.progressBar = progressBar;
        this.selectGroceryStore = selectGroceryStore;
        this.shoppingListLayout = shoppingListLayout;
        this.tmpError = tmpError;
        this.usageHints = usageHints;
        this.storeSpinner = selectGroceryStore;
        this.recyclerView = groceryList;
        this.hintText = usageHints;
        this.inputBar = addItemLayout;
        this.detailText = tmpError;
        this.progressView = progressBar;
        this.listButton = addItemDone;
        this.actionButton = addItemDone;
        this.topBar = shoppingListLayout;
    }

    /** The item input (add_item). */
    public AutoCompleteTextView getInput() {
        return addItem;
    }

    /** The "check if we need it" button (check_if_we_need_it), tinted by the callbacks. */
    public ImageButton getIcon() {
        return checkIfWeNeedIt;
    }
}
