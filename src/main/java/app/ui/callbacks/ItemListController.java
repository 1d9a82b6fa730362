/*
 * Connects an item-name input with autocomplete hints, an add button and a RecyclerView of items,
 * and passes edits back to an ItemChangeListener. The constructor does all the wiring: a text
 * watcher shows or hides the add button, the item adapter drives drag and swipe through an
 * ItemTouchHelper, and tapping a row opens an EditItemDialog whose result comes back through
 * onItemChanged. After the activity is recreated, reattachEditListener must be called so a
 * restored dialog reports to this controller again.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;

import app.adapter.IngredientAdapter;
import app.dialog.EditItemDialog;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

/**
 * Wires the item-name input, its add button and the item list, and edits a tapped item through
 * EditItemDialog.
 */
public final class ItemListController implements EditItemDialog.Listener, DragStartListener {
    /**
     * Empty at first; it is filled through the observer returned by getHintObserver.
     */
    public final ArrayAdapter<String> hintAdapter;
    public final ImageButton addButton;
    public final IngredientAdapter itemAdapter;
    public final ItemTouchHelper touchHelper;
    public final TextView label;
    public final AutoCompleteTextView nameInput;
    /**
     * Receives item updates made in the edit dialog.
     */
    public final ItemChangeListener listener;
    public ItemListController(AppCompatActivity activity, TextView label, RecyclerView recyclerView, AutoCompleteTextView nameInput, ImageButton addButton, IngredientAdapter.IngredientSource source, ItemChangeListener listener) {
        this.label = label;
        this.nameInput = nameInput;
        this.addButton = addButton;
        this.listener = listener;

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // Add button is only visible while there is text to add
        nameInput.addTextChangedListener(new TextChangeWatcher(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String text) {
                Intrinsics.checkNotNullParameter(text, "s");
                // Runs on every text change.
                if (text.length() == 0) {
                    // INVISIBLE keeps the button's layout space, so the input does not shift.
                    addButton.setVisibility(View.INVISIBLE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                }
                return Unit.INSTANCE;
            }
        }));
        // Starts empty; suggestions are supplied later through the observer from getHintObserver.
        this.hintAdapter = new ArrayAdapter<>(activity, R.layout.autocomplete_row, R.id.text1);
        this.hintAdapter.setDropDownViewResource(R.layout.autocomplete_row);
        this.itemAdapter = new IngredientAdapter(activity, source);
        nameInput.setAdapter(this.hintAdapter);
        // Fixed size is turned off here, overriding the setting above, so the list can resize as
        // rows are added or removed; nested scrolling is disabled as well.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(this.itemAdapter);
        // Dragging and swiping are driven by the item adapter; onStartDrag starts a drag through
        // this helper.
        final SwipeTouchCallback callback = new SwipeTouchCallback(this.itemAdapter);
        // Kept in a field so onStartDrag can start a drag on a given row.
        this.touchHelper = new ItemTouchHelper(callback);
        this.touchHelper.attachToRecyclerView(recyclerView);
        this.itemAdapter.clickListener = (new IngredientAdapter.OnIngredientClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The row's position is used both to look up the item and as ITEM_IDX, so the
                // dialog can hand the same position back to onItemChanged together with the
                // original item.
                final ListItem item = source.getItem(position);
                Intrinsics.checkNotNullParameter(item, "m");
                final EditItemDialog editItemDialog = new EditItemDialog();
                final Bundle arguments = new Bundle();
                arguments.putSerializable("OLD_ITEM", item);
                arguments.putInt("ITEM_IDX", position);
                editItemDialog.setArguments(arguments);
                // Only this dialog instance gets the listener; reattachEditListener sets it again
                // on a dialog restored under the "editItem" tag.
                editItemDialog.setListener(ItemListController.this);
                editItemDialog.show(activity.getSupportFragmentManager(), "editItem");
            }
        });
        // Starts hidden because the input starts empty, and the text watcher only reacts to later
        // changes.
        this.addButton.setVisibility(View.INVISIBLE);
        this.addButton.setOnClickListener(new DialogClickListener(this, 2));
        this.nameInput.setOnItemClickListener(new SearchItemClickListener(this));
        this.nameInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }
    
    /**
     * Runs only for a recreated activity (non-null saved state); it looks up the dialog by the
     * same "editItem" tag that show uses.
     */
    public final void reattachEditListener(final AppCompatActivity activity, final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            final EditItemDialog editItemDialog = (EditItemDialog)activity.getSupportFragmentManager().findFragmentByTag("editItem");
            if (editItemDialog != null) {
                editItemDialog.setListener(this);
            }
        }
    }
    
    @Override
    public void onItemChanged(final ListItem newItem, final ListItem oldItem, final int position) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        // An edit that leaves the item equal to the original is ignored; otherwise the listener
        // gets the new item and only that row is redrawn.
        if (!Intrinsics.areEqual(newItem, oldItem)) {
            this.listener.onItemUpdated(position, newItem);
            this.itemAdapter.notifyItemChanged(position, null);
        }
    }
    
    /**
     * Returns a new observer on each call.
     */
    public final Observer<Set<String>> getHintObserver() {
        return new ViewModelCallback(this, 1);
    }
    
    @Override
    public void onStartDrag(final RecyclerView.ViewHolder viewHolder) {
        this.touchHelper.startDrag(viewHolder);
    }
    
    /**
     * Implemented by the owner of the list to receive changes made through this controller.
     */
    public interface ItemChangeListener
    {
        void onItemUpdated(final int position, final ListItem item);
        
        void onNameChosen(final String name);
    }
}
