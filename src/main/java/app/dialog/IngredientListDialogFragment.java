/*
 * Dialog fragment that edits a list of ingredients in memory and returns the result through
 * IngredientListCallback. onCreate rebuilds items from the JSON strings in the INGREDIENTS
 * argument and picks pantry or staples mode from TITLE. onCreateDialog wires an ItemListController
 * to the recycler view and the add field, and passes this fragment as both its item source and its
 * change listener. The source and listener methods change items in place, and the Done button's
 * IngredientConfirmListener passes the whole list to callback.onItemsChanged.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IngredientAdapter;

import app.grocery.core.CategoryManager;

import app.ui.callbacks.ItemListController;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IngredientListDialogFragment extends BaseDialogFragment
        implements IngredientAdapter.IngredientSource, ItemListController.ItemChangeListener
{
    /**
     * The adapter reads this list through getCount and getItem, and the same list object is handed
     * to the callback, so every edit lands here.
     */
    public final List<ListItem> items = new ArrayList<>();
    public ItemListController ingredientHelper;
    public boolean staplesMode;
    /**
     * The caller sets this through setCallback. It is not stored in the arguments, so it is null
     * after the system recreates the fragment.
     */
    @Nullable
    public IngredientListCallback callback;
    public int titleRes = R.string.pantry;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Cleared first so that items holds only what the current arguments supply. With no
        // arguments, the list stays empty.
        items.clear();

        if(args != null)
        {
            ArrayList<String> ingredientJsons = args.getStringArrayList("INGREDIENTS");
            titleRes = args.getInt("TITLE");
            // Staples mode is chosen only when TITLE equals weekly_staples. Any other value,
            // including a missing key read as 0, gives pantry mode.
            staplesMode = titleRes == R.string.weekly_staples;

            if(ingredientJsons != null)
            {
                for (String json : ingredientJsons)
                {
                    // Each entry must be a JSON string that fromJSON can parse.
                    items.add(ListItem.fromJSON(json));
                }
            }
        }
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        final Activity a = this.requireActivity();
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity compatActivity = (AppCompatActivity) a;
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        LayoutInflater li = a.getLayoutInflater();
        View v = li.inflate(R.layout.ingredient_list_dialog, null);

        TextView hint = v.findViewById(R.id.ingredient_list_hint);
        AutoCompleteTextView addItem = v.findViewById(R.id.add_item);
        ImageButton addItemDone = v.findViewById(R.id.add_item_done);
        RecyclerView ingredientsList = v.findViewById(R.id.ingredients);

        hint.setText(staplesMode ? R.string.staples_hint : R.string.pantry_hint);

        this.ingredientHelper = new ItemListController(compatActivity,
                null,
                ingredientsList,
                addItem,
                addItemDone,
                this,
                this);
        // Suggestions for the add field are pushed once by calling the observer directly. The
        // callback must therefore be set before the dialog is created, or the field gets no names
        // here.
        if (callback != null)
        {
            Observer<Set<String>> suggestions = this.ingredientHelper.getHintObserver();
            Set<String> names = callback.getIngredientNames();
            suggestions.onChanged(names);
        }
        // savedInstanceState is null on the first creation and holds the earlier state after
        // recreation.
        this.ingredientHelper.reattachEditListener(compatActivity, savedInstanceState);

        b.setView(v);
        b.setPositiveButton(R.string.done,
                new IngredientConfirmListener(this, 0));
        b.setNegativeButton(android.R.string.cancel, DismissSwitchListener.DISMISS_INGREDIENT_LIST);
        b.setTitle(titleRes);

        AlertDialog d = b.create();
        return d;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    public final void setCallback(@NotNull final IngredientListCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public ListItem getItem(final int i)
    {
        return items.get(i);
    }

    @Override
    public boolean isSwipeEnabled()
    {
        // Swiping is allowed on every row, so removeItem can be called for any position.
        return true;
    }

    @Override
    public void removeItem(final int position, final int direction)
    {
        // The direction is ignored, and this method does not notify the adapter itself.
        this.items.remove(position);
    }

    @Override
    public void onNameChosen(@NotNull final String txt)
    {
        // The typed text becomes a new item in the default category, with whatever quantity and
        // unit the ListItem constructor gives it.
        ListItem item = new ListItem(txt, CategoryManager.DEFAULT_CATEGORY_ID);
        int i = 0;
        // Looks for the first item that isSameItem matches and that has the same unit. That item
        // absorbs the new quantity; for example, an entry of 2 plus a new item of 1 gives 3. Only
        // that row is then refreshed.
        for(int size = this.items.size(); i < size; ++i)
        {
            ListItem pantryItem = this.items.get(i);
            // Merge with an existing entry of the same unit
            if(pantryItem.isSameItem(item) && pantryItem.unit == item.unit)
            {
                pantryItem.quantity += item.quantity;
                this.ingredientHelper.itemAdapter.notifyItemRangeChanged(i, 1, null);
                return;
            }
        }
        // When nothing matches, the item is appended and the whole adapter is refreshed.
        this.items.add(item);
        this.ingredientHelper.itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemUpdated(final int which, @NotNull final ListItem item)
    {
        // The edited item replaces the entry at which, so which must be a valid index into items.
        this.items.set(which, item);
    }

    public interface IngredientListCallback
    {
        @NotNull
        public Set<String> getIngredientNames();

        public void onItemsChanged(@NotNull List<ListItem> items);
    }
}
