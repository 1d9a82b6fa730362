/*
 * Lets the user choose a grocery list and trim a meal's ingredients before adding them.
 * newInstance flattens its inputs into string-list arguments: list names and ids become two
 * parallel lists, and ingredients become JSON strings. onCreate rebuilds the fields from those
 * arguments before onCreateDialog runs. The dialog shows the names in a spinner that records the
 * matching id. The ingredients go in a RecyclerView whose adapter reads and removes items through
 * this class as its IngredientSource. Swipes remove rows, drags go through the stored
 * ItemTouchHelper, and the add button hands the dialog to MealConfirmListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;

import app.adapter.IngredientAdapter;
import app.grocery.core.GroceryList;
import app.grocery.core.Pair;
import app.ui.callbacks.DragStartListener;
import app.ui.callbacks.SwipeTouchCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MealAdderDialog
  extends BaseDialogFragment
  implements DragStartListener, IngredientAdapter.IngredientSource {
    /**
     * listNames and listIds are parallel: index i of each describes the same grocery list, so the
     * two must keep one order and one length.
     */
    public List<String> listNames = new ArrayList<>();
    public List<String> listIds = new ArrayList<>();
    /**
     * Current ingredients in display order; removeItem takes them out by adapter position.
     */
    public final List<ListItem> ingredients = new ArrayList<>();
    /**
     * Collects only ingredients swiped toward START; a swipe in any other direction drops the item
     * without recording it.
     */
    public final List<ListItem> removedIngredients = new ArrayList<>();
    /**
     * Id of the list chosen in the spinner; it stays empty until a selection is reported.
     */
    public String selectedListId = "";
    public String mealId = "";
    public MealAddListener listener;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity a = requireActivity();
        AlertDialog.Builder b = new AlertDialog.Builder(a);
        LayoutInflater inflater = a.getLayoutInflater();
        Intrinsics.checkNotNullExpressionValue(inflater, "a.layoutInflater");
        // Inflated without a parent because AlertDialog.Builder.setView attaches the view to the
        // dialog.
        View v = inflater.inflate(R.layout.meal_adder_dialog, null);
        RecyclerView ingredientList = (RecyclerView) v.findViewById(R.id.ingredients);
        Spinner selectList = (Spinner) v.findViewById(R.id.select_list);
        ingredientList.setHasFixedSize(true);
        ingredientList.setLayoutManager(new LinearLayoutManager(a, RecyclerView.VERTICAL, false));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (a, R.layout.store_spinner_item, this.listNames);
        adapter.setDropDownViewResource(R.layout.store_spinner_item);
        selectList.setAdapter(adapter);
        selectList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes listIds because the spinner shows listNames in the same order.
                MealAdderDialog.this.selectedListId = MealAdderDialog.this.listIds.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        selectList.setSelection(0);
        IngredientAdapter ingredientAdapter = new IngredientAdapter(a, this);
        ingredientList.setAdapter(ingredientAdapter);
        SwipeTouchCallback swipeTouchCallback = new SwipeTouchCallback(ingredientAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(swipeTouchCallback);
        touchHelper.attachToRecyclerView(ingredientList);
        // Kept so onStartDrag can start a drag of the touched row through the helper.
        this.itemTouchHelper = touchHelper;
        b.setView(v).setPositiveButton(R.string.add, new MealConfirmListener(this)).setNegativeButton(android.R.string.cancel, DismissMealListener.INSTANCE).setTitle(R.string.add_ingredients);
        AlertDialog alertDialog = b.create();
        Intrinsics.checkNotNullExpressionValue(alertDialog, "b.create()");
        return alertDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The lists are rebuilt only from the arguments, so any earlier contents are discarded.
        this.ingredients.clear();
        this.listNames.clear();
        this.listIds.clear();
        if (args != null) {
            Iterable lists = args.getStringArrayList("LIST_NAMES");
            Iterable listIds = args.getStringArrayList("LIST_IDS");
            Iterable ingredientJsons = args.getStringArrayList("INGREDIENTS");
            String string = args.getString("MEAL_ID");
            // A missing MEAL_ID leaves mealId empty rather than null.
            this.mealId = string == null ? "" : string;
            if (lists != null)
                for (Object entry : lists) {
                    String name = (String) entry;
                    this.listNames.add(name);
                }
            if (listIds != null)
                for (Object entry : listIds) {
                    String id = (String) entry;
                    this.listIds.add(id);
                }
            if (ingredientJsons != null)
                for (Object entry : ingredientJsons) {
                    String json = (String) entry;
                    // Each entry is one ingredient in the JSON form that newInstance wrote with
                    // toJSON.
                    this.ingredients.add(ListItem.fromJSON(json));
                }
        }
    }

    @Override
    public int getCount() {
        // The adapter sizes and fills its rows from the ingredients list through these
        // IngredientSource methods.
        return this.ingredients.size();
    }

    @Override
    public ListItem getItem(int i) {
        return this.ingredients.get(i);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    public final void setListener(MealAddListener c) {
        Intrinsics.checkNotNullParameter(c, "c");
        this.listener = c;
    }

    @Override
    public void removeItem(int position, int direction) {
        // The item is always dropped from ingredients; only a START swipe also keeps it in
        // removedIngredients, so other directions discard it.
        ListItem ing = this.ingredients.remove(position);
        if (direction == ItemTouchHelper.START)
            this.removedIngredients.add(ing);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder vh) {
        // Does nothing until onCreateDialog has stored the helper.
        if (itemTouchHelper != null)
            itemTouchHelper.startDrag(vh);
    }

    public interface MealAddListener {
        void onAddIngredients(GroceryList.GroceryListId listId, List<ListItem> addedIngredients, List<ListItem> removedIngredients, Meal.Id mealId);
    }

    /**
     * Example: lists [("Home", id "h1"), ("Party", id "p2")] give LIST_NAMES ["Home", "Party"] and
     * LIST_IDS ["h1", "p2"]. Each ingredient becomes one JSON string, and the meal id is stored as
     * MEAL_ID.
     */
    public static final MealAdderDialog newInstance(List<Pair<String, GroceryList.GroceryListId>> lists, List<ListItem> ingredients, Meal.Id mealId) {
        Intrinsics.checkNotNullParameter(lists, "lists");
        Intrinsics.checkNotNullParameter(mealId, "mealId");
        MealAdderDialog instance = new MealAdderDialog();
        ArrayList ingredientJsons = new ArrayList();
        Iterator iterator = ingredients.iterator();
        while (iterator.hasNext()) {
            ListItem item = (ListItem) iterator.next();
            ingredientJsons.add(item.toJSON());
        }
        ArrayList listNames = new ArrayList();
        ArrayList listIds = new ArrayList();
        Iterator pairIterator = lists.iterator();
        while (pairIterator.hasNext()) {
            Pair pair = (Pair) pairIterator.next();
            listNames.add(pair.first);
            // The pair's second value must be a GroceryListId; only its string id is stored.
            listIds.add(((GroceryList.GroceryListId) pair.second).getId());
        }
        Bundle args = new Bundle();
        args.putStringArrayList("LIST_NAMES", listNames);
        args.putStringArrayList("LIST_IDS", listIds);
        args.putStringArrayList("INGREDIENTS", ingredientJsons);
        args.putString("MEAL_ID", mealId.id);
        instance.setArguments(args);
        return instance;
    }
}
