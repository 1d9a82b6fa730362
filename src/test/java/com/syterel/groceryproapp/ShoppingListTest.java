/*
 * Robolectric tests that drive the lists tab of MainActivity through its real views: adding items,
 * the duplicate and edit dialogs, swipes with snackbar undo, drags, the cart, shopping mode, and
 * the list and store spinners. Each test calls start(), which builds the activity and fills the
 * activity, fragment and db fields that every helper reads. shown() lays out the window and reads
 * the RecyclerView's rows as text. local(), remote() and cached() put the list held in Database,
 * in the Firestore document and in the local cache into one line format, so assertSynced() can
 * compare all three after a menu sync.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.adapter.ShoppingListAdapter;
import app.grocery.core.Category;
import app.grocery.core.GroceryStore;
import app.grocery.core.GroceryList;
import app.grocery.core.ShoppingViewModel;
import app.ui.callbacks.ShoppingListFragment;
import app.ui.callbacks.SwipeTouchCallback;
import app.view.ListBinding;
import core.MeasureUnit;

/**
 * The lists tab (jobs.md no. 4-10 and 12), each job run from the app's start through the fragment as MainActivity
 * hosts it: the rows on screen, the list in Database, and after a sync the Firestore stand-in and the local cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShoppingListTest {
    /**
     * Set by start(); each test calls start() first, since every helper reads these fields and
     * they are null until then.
     */
    private MainActivity activity;
    private ShoppingListFragment fragment;
    private Database db;

    /** A fresh install: no signed-in user (FirebaseApp is static) and no Database yet (the app's singleton). */
    @Before
    public void freshInstall() throws Exception {
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A snackbar still up times out, so the next test's snackbar is not queued behind it: Material's SnackbarManager
     * is static and holds a waiting snackbar only weakly.
     */
    @After
    public void letTheSnackbarGo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Starts the app on the lists tab and waits until the new user's list is shown. */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = activity.shoppingListFragment;
        // db comes from the fragment's view model, so it is the Database the screen actually works
        // with.
        db = vm().database;
        // Rows need all three: a loaded database, a chosen current list and the category names
        // used for headers.
        await(() -> db.isFullyLoaded() && vm().currentList != null && !vm().categoryNames.isEmpty());
    }

    private static void await(BooleanSupplier condition) {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds; the sleep gives
        // background work time and the idle runs what that work posts to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // await declares no checked exceptions, so an interrupt becomes a failing
                // AssertionError.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one never reached fails with this
        // message instead of letting the test go on.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShoppingViewModel vm() {
        return fragment.viewModel;
    }

    private ListBinding views() {
        return fragment.getBinding();
    }

    private RecyclerView recycler() {
        return views().groceryList;
    }

    /** The rows on screen, top to bottom: "# Category", an item's text, "CART", "x " + a cart item's text. */
    private List<String> shown() {
        idle();
        View root = activity.getWindow().getDecorView();
        // With the xhdpi qualifier (density 2), the 360 by 720 dp screen is 720 by 1440 px;
        // measuring and laying out the window at that size makes the RecyclerView bind a holder
        // for each row that fits, which findViewHolderForAdapterPosition needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler().getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = recycler().findViewHolderForAdapterPosition(i);
            if (holder instanceof ShoppingListAdapter.CategoryViewHolder) {
                rows.add("# " + ((ShoppingListAdapter.CategoryViewHolder) holder).titleView.getText());
            } else if (holder instanceof ShoppingListAdapter.RowViewHolder) {
                rows.add(((ShoppingListAdapter.RowViewHolder) holder).itemName.getText().toString());
            } else if (holder instanceof ShoppingListAdapter.CheckedRowViewHolder) {
                rows.add("x " + ((ShoppingListAdapter.CheckedRowViewHolder) holder).itemName.getText());
            } else {
                // A position with no bound holder, such as a row below the laid-out area, yields
                // null and is recorded as "?", so the mismatch shows up in the compared list.
                rows.add(holder instanceof ShoppingListAdapter.CartHeaderViewHolder ? "CART" : "?");
            }
        }
        return rows;
    }

    private RecyclerView.ViewHolder row(String text) {
        // indexOf gives the topmost row with exactly this text, and the holder is fetched after
        // shown() laid the window out, so it belongs to the current layout.
        int position = shown().indexOf(text);
        assertTrue(text + " not shown", position >= 0);
        return recycler().findViewHolderForAdapterPosition(position);
    }

    private void tap(String text) {
        row(text).itemView.performClick();
        idle();
    }

    /** Types a name and taps the add button. */
    private void add(String name) {
        // The text is typed with setText, so the field's text watchers run as they would for
        // keyboard input.
        views().addItem.setText(name);
        views().addItemDone.performClick();
        idle();
    }

    /** Types a name and presses the keyboard's Done. */
    private void done(String name) {
        views().addItem.setText(name);
        // onEditorAction with IME_ACTION_DONE runs the field's editor-action handling the way the
        // keyboard's Done key would.
        views().addItem.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private void menu(int id) {
        // RoboMenuItem carries only the id, which is all onOptionsItemSelected is given here; no
        // toolbar view is clicked.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private static void press(Dialog dialog, int button) {
        // Callers pass android.R.id.button1 for an AlertDialog's positive button and button2 for
        // its negative one.
        dialog.findViewById(button).performClick();
        idle();
    }

    private static Dialog latestDialog() {
        idle();
        // Returns the last dialog Robolectric saw created, which may already be dismissed; tests
        // that care about this check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    private Dialog editDialog() {
        // Found by the fragment tag "editItem"; if no edit dialog is open the lookup yields null
        // and the getDialog call fails.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editItem")).getDialog();
    }

    /** Taps the undo button of the snackbar shown last; the snackbar is gone before the next step. */
    private void undo() {
        // Moving the clock a second lets the snackbar's posted show run, so its action view is in
        // the window before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Category.CategoryId category(String name) {
        // A linear search by name that returns the first match; a name that is not found fails the
        // test at once.
        for (Category category : db.categories.categories.values()) {
            if (category.name.equals(name)) return category.id;
        }
        throw new AssertionError("no category " + name);
    }

    /** An item of the current list by name (its open items and its cart), or null. */
    private ListItem item(String name) {
        // The cart is searched before the categories, and the first exact, case-sensitive name
        // match wins.
        List<ListItem> all = new ArrayList<>(vm().currentList.cart);
        vm().currentList.itemsByCategory.values().forEach(all::addAll);
        for (ListItem item : all) {
            if (item.name.equals(name)) return item;
        }
        return null;
    }

    private DocumentReference userDoc() {
        return FirebaseFirestore.getInstance().collection("users").document(db.storage.getUid());
    }

    /** The current list in Database, as "category id/item JSON" and "cart/item JSON" lines. */
    private Set<String> local() {
        // A TreeSet makes the comparison ignore order and collapses equal lines, so two identical
        // items in one category would count as one.
        Set<String> lines = new TreeSet<>();
        vm().currentList.itemsByCategory.forEach((category, items) -> items.forEach(i -> lines.add(category.id + "/" + i.toJSON())));
        vm().currentList.cart.forEach(i -> lines.add("cart/" + i.toJSON()));
        return lines;
    }

    /** The current list in the Firestore stand-in, in local()'s form. */
    @SuppressWarnings("unchecked")
    private Set<String> remote() {
        // getResult reads the task at once and throws if it has not completed, so this relies on
        // the read being finished by the time get returns.
        DocumentSnapshot doc = userDoc().collection("lists").document(vm().currentListId.getId()).get().getResult();
        Set<String> lines = new TreeSet<>();
        // A list never written yet reads as an empty set instead of failing on the missing fields.
        if (!doc.exists()) return lines;
        ((Map<String, List<String>>) doc.get("list")).forEach((category, items) -> items.forEach(i -> lines.add(category + "/" + i)));
        ((List<String>) doc.get("cart")).forEach(i -> lines.add("cart/" + i));
        return lines;
    }

    /** The current list in the local cache, in local()'s form. */
    private Set<String> cached() {
        Set<String> lines = new TreeSet<>();
        // Each cached entry is one list's JSON. Only the entry with the current list's id is read:
        // cart items sit under cart, and category sections sit under list, each with its id and
        // its items in listVals.
        for (String json : db.localCache.prefs.getStringSet("CACHED_LISTS", Collections.emptySet())) {
            JsonObject list = JsonParser.parseString(json).getAsJsonObject();
            if (!list.get("id").getAsString().equals(vm().currentListId.getId())) continue;
            // Items are parsed into ListItem and written back with toJSON, so the lines match
            // local() even if the cached JSON is laid out differently.
            for (JsonElement i : list.getAsJsonArray("cart")) lines.add("cart/" + new ListItem(i.getAsJsonObject()).toJSON());
            for (JsonElement section : list.getAsJsonArray("list")) {
                String category = section.getAsJsonObject().get("id").getAsString();
                for (JsonElement i : section.getAsJsonObject().getAsJsonArray("listVals")) {
                    lines.add(category + "/" + new ListItem(i.getAsJsonObject()).toJSON());
                }
            }
        }
        return lines;
    }

    /** Sync now (menu): the Firestore stand-in and the local cache then hold the list as Database has it. */
    private void assertSynced() {
        // The sync runs from the menu before anything is read, so remote() and cached() see what
        // it wrote.
        menu(R.id.action_sync);
        assertEquals(local(), remote());
        assertEquals(local(), cached());
    }

    // ---- jobs ----

    @Test
    public void addItemByButtonKeyboardDoneAndSuggestion() {
        start();
        add("Milk");
        // The field is emptied once the item is added.
        assertEquals("", views().addItem.getText().toString());
        done("Apples");
        views().addItem.setText("Yogu");
        // Suggestions arrive through the field's adapter; waiting for exactly one entry means
        // "Yogu" matched a single name before the dropdown is opened.
        await(() -> views().addItem.getAdapter().getCount() == 1);
        views().addItem.showDropDown();
        idle();
        views().addItem.setListSelection(0);
        // performCompletion takes the selected suggestion. Yogurt ends up on the list without a
        // separate add, since the next step empties the field before pressing Done.
        views().addItem.performCompletion();
        idle();
        // Neither an empty name nor " ? " becomes an item: the count below stays at 3, for Milk,
        // Apples and Yogurt.
        done("");
        add(" ? ");

        assertEquals(Arrays.asList("# Dairy", "Milk", "Yogurt", "# Produce", "Apples"), shown());
        assertEquals("", views().addItem.getText().toString());
        assertEquals(category("Dairy"), item("Milk").category);
        assertEquals(category("Produce"), item("Apples").category);
        assertEquals(3, vm().currentList.count());
        assertSynced();
        done("Sausages"); // history holds "Sausage"
        assertEquals(category("Meat"), item("Sausages").category);
    }

    @Test
    public void duplicateItemPromptIncreasesOrDiscards() {
        start();
        add("Milk");
        // The lower-case "milk" still raises the duplicate prompt, so names are matched regardless
        // of case.
        done("milk");
        Dialog prompt = latestDialog();
        assertTrue(prompt.isShowing());
        press(prompt, android.R.id.button1); // increase
        // Increasing turns the one Milk into quantity 2, shown as "Milk (2)", rather than adding a
        // second row.
        assertEquals(Arrays.asList("# Dairy", "Milk (2)"), shown());

        add("Milk");
        // Discarding leaves quantity 2 and a single item.
        press(latestDialog(), android.R.id.button2); // discard
        assertEquals(Arrays.asList("# Dairy", "Milk (2)"), shown());
        assertEquals(1, vm().currentList.count());
        assertEquals(2f, item("Milk").quantity, 0f);
        assertSynced();
    }

    @Test
    public void editItemInTheDialog() {
        start();
        add("Butter");
        done("Apples");
        tap("Butter");
        Dialog dialog = editDialog();
        ((TextView) dialog.findViewById(R.id.item_name)).setText("Salted butter");
        // Two increments and one decrement net one step up, so the quantity field reads 2.
        dialog.findViewById(R.id.increment).performClick();
        dialog.findViewById(R.id.increment).performClick();
        dialog.findViewById(R.id.decrement).performClick();
        assertEquals("2", ((TextView) dialog.findViewById(R.id.quantity)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.unit)).setSelection(MeasureUnit.G.ordinal());
        ((TextView) dialog.findViewById(R.id.item_notes)).setText("for baking");
        ((CheckBox) dialog.findViewById(R.id.need_to_check)).setChecked(true);
        // The unit spinner is set by MeasureUnit ordinal, so its positions follow the enum's
        // order; the row label "Salted butter (2 g)" below shows the quantity and the unit
        // together.
        idle();
        press(dialog, android.R.id.button1);

        tap("Apples");
        dialog = editDialog();
        // The add-category button opens a second dialog, tagged "addCategory", over the edit
        // dialog; confirming it creates Fruit and selects it in the edit dialog's category
        // spinner.
        dialog.findViewById(R.id.add_category).performClick();
        idle();
        Dialog newCategory = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("addCategory")).getDialog();
        ((TextView) newCategory.findViewById(R.id.text_entry)).setText("Fruit");
        press(newCategory, android.R.id.button1);
        assertEquals("Fruit", ((Spinner) dialog.findViewById(R.id.category)).getSelectedItem());
        press(dialog, android.R.id.button1);

        List<String> rows = shown();
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("# Dairy", "Salted butter (2 g)", "# Fruit", "Apples")));
        // Apples sits directly under the new Fruit header.
        assertEquals(rows.indexOf("# Fruit") + 1, rows.indexOf("Apples"));
        ListItem butter = item("Salted butter");
        assertEquals(category("Dairy"), butter.category);
        assertEquals(MeasureUnit.G, butter.unit);
        assertEquals("for baking", butter.notes);
        assertTrue(butter.needToCheck);
        // The action button is shown for an item marked need-to-check.
        assertEquals(View.VISIBLE, ((ShoppingListAdapter.RowViewHolder) row("Salted butter (2 g)")).actionButton.getVisibility());
        assertEquals(category("Fruit"), item("Apples").category);
        // Renaming changes the item itself, so no Butter is left behind.
        assertNull(item("Butter"));
        assertSynced();
    }

    @Test
    public void needToCheckAloneIsSavedAndCancelKeepsTheItem() {
        start();
        done("Milk");
        done("Apples");
        // Syncing before the edits means the final check compares only what the edits changed.
        assertSynced();
        tap("Milk");
        ((CheckBox) editDialog().findViewById(R.id.need_to_check)).setChecked(true);
        press(editDialog(), android.R.id.button1);
        tap("Apples");
        ((CheckBox) editDialog().findViewById(R.id.need_to_check)).setChecked(true);
        // Cancelling the dialog drops the ticked box, so Apples keeps needToCheck false.
        press(editDialog(), android.R.id.button2);

        assertTrue(item("Milk").needToCheck);
        assertFalse(item("Apples").needToCheck);
        assertEquals(View.VISIBLE, ((ShoppingListAdapter.RowViewHolder) row("Milk")).actionButton.getVisibility());
        assertSynced();
    }

    @Test
    public void checkIntoTheCartRestoreAndNeedToCheck() {
        start();
        add("Milk");
        views().addItem.setText("Eggs");
        // The need-to-check toggle is visible while the field holds text; clicking it marks only
        // the next item added, as Apples shows.
        assertEquals(View.VISIBLE, views().checkIfWeNeedIt.getVisibility());
        views().checkIfWeNeedIt.performClick(); // the next item needs checking
        views().addItemDone.performClick();
        done("Apples");
        ShoppingListAdapter.RowViewHolder eggs = (ShoppingListAdapter.RowViewHolder) row("Eggs");
        assertTrue(item("Eggs").needToCheck);
        assertFalse(item("Apples").needToCheck);
        eggs.actionButton.performClick(); // checked: we need it
        assertFalse(item("Eggs").needToCheck);
        // Confirming the need hides the action button.
        assertEquals(View.GONE, ((ShoppingListAdapter.RowViewHolder) row("Eggs")).actionButton.getVisibility());

        // Shopping mode makes a tap check a row off into the cart instead of opening the edit
        // dialog.
        menu(R.id.action_toggle_mode);
        tap("Milk");
        tap("Apples");
        assertEquals(Arrays.asList("# Dairy", "Eggs", "CART", "x Apples", "x Milk"), shown());
        // Tapping a cart row puts the item back in its category, Dairy, under Eggs.
        tap("x Milk");
        assertEquals(Arrays.asList("# Dairy", "Eggs", "Milk", "CART", "x Apples"), shown());
        assertEquals(Collections.singletonList(item("Apples")), vm().currentList.cart);
        assertEquals(category("Dairy"), item("Milk").category);
        assertSynced();
    }

    @Test
    public void swipeRemovesAnItemAndUndoPutsItBack() {
        start();
        done("Milk");
        done("Cheese");
        done("Butter");
        // onSwiped is called directly with the row's holder, as ItemTouchHelper would at the end
        // of a swipe; these tests treat both START and END as removal.
        SwipeTouchCallback swipes = new SwipeTouchCallback(fragment.listAdapter);
        swipes.onSwiped(row("Cheese"), ItemTouchHelper.START);
        assertEquals(Arrays.asList("# Dairy", "Milk", "Butter"), shown());
        assertNull(item("Cheese"));
        assertSynced();

        // Undo puts Cheese back in its old middle place, both on screen and in Dairy's item order.
        undo();
        assertEquals(Arrays.asList("# Dairy", "Milk", "Cheese", "Butter"), shown());
        assertEquals(Arrays.asList("Milk", "Cheese", "Butter"), names(category("Dairy")));
        assertSynced();
    }

    @Test
    public void dragReordersWithinAndAcrossCategories() {
        start();
        done("Milk");
        done("Cheese");
        done("Apples");
        // Dropping Milk over Cheese swaps the two within Dairy.
        drag("Milk", "Cheese");
        assertEquals(Arrays.asList("# Dairy", "Cheese", "Milk", "# Produce", "Apples"), shown());
        assertEquals(Arrays.asList("Cheese", "Milk"), names(category("Dairy")));
        // Dropping Milk over Apples moves it into Produce after Apples and changes its category to
        // Produce.
        drag("Milk", "Apples");
        assertEquals(Arrays.asList("# Dairy", "Cheese", "# Produce", "Apples", "Milk"), shown());
        assertEquals(Arrays.asList("Apples", "Milk"), names(category("Produce")));
        assertEquals(category("Produce"), item("Milk").category);
        assertSynced();
    }

    /** A drag as ItemTouchHelper runs it: pick up, move over the target, release. */
    private void drag(String from, String over) {
        SwipeTouchCallback drags = new SwipeTouchCallback(fragment.listAdapter);
        RecyclerView.ViewHolder holder = row(from);
        // Long-press drag is on outside shopping mode; the test fails here if it is off.
        assertTrue(drags.isLongPressDragEnabled());
        // The calls follow ItemTouchHelper's order: selection with ACTION_STATE_DRAG, one onMove
        // over the target, then clearView on release; onMove must return true for the move to be
        // accepted.
        drags.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(drags.onMove(recycler(), holder, row(over)));
        drags.clearView(recycler(), holder);
        idle();
    }

    private List<String> names(Category.CategoryId category) {
        List<String> names = new ArrayList<>();
        // Fails with a NullPointerException if itemsByCategory has no entry for the category.
        vm().currentList.itemsByCategory.get(category).forEach(i -> names.add(i.name));
        return names;
    }

    @Test
    public void clearTheListFromTheMenu() {
        start();
        done("Milk");
        done("Apples");
        menu(R.id.action_clear_list);
        // button1 confirms the clear; afterwards no rows are shown at all, not even headers.
        press(latestDialog(), android.R.id.button1);
        assertEquals(Collections.emptyList(), shown());
        assertEquals(0, vm().currentList.count());
        assertSynced();
    }

    @Test
    public void clearTheCart() {
        start();
        done("Milk");
        done("Cheese");
        done("Apples");
        menu(R.id.action_toggle_mode);
        tap("Milk");
        tap("Apples");
        ((ShoppingListAdapter.CartHeaderViewHolder) row("CART")).clearButton.performClick();
        // The cart's clear button asks first; confirming removes Milk and Apples from the cart and
        // leaves Cheese as the one item.
        press(latestDialog(), android.R.id.button1);
        assertEquals(Arrays.asList("# Dairy", "Cheese"), shown());
        assertTrue(vm().currentList.cart.isEmpty());
        assertEquals(1, vm().currentList.count());
        assertSynced();
    }

    @Test
    public void shoppingModeOnAndOff() {
        start();
        done("Milk");
        db.addStore("Corner shop");
        // The store is added straight through Database, and notifyStateChange lets the screen pick
        // it up, so the store spinner has an entry.
        db.notifyStateChange("Add store");
        idle();

        menu(R.id.action_toggle_mode);
        assertTrue(vm().shoppingMode);
        assertEquals(View.GONE, views().addItemLayout.getVisibility());
        assertEquals(View.VISIBLE, views().selectGroceryStore.getVisibility());
        // In shopping mode the add field is hidden, the store spinner is shown, row grabbers are
        // hidden and long-press drag is off.
        assertEquals(View.INVISIBLE, ((ShoppingListAdapter.RowViewHolder) row("Milk")).grabber.getVisibility());
        assertFalse(new SwipeTouchCallback(fragment.listAdapter).isLongPressDragEnabled());

        menu(R.id.action_toggle_mode);
        assertFalse(vm().shoppingMode);
        assertEquals(View.VISIBLE, views().addItemLayout.getVisibility());
        assertEquals(View.GONE, views().selectGroceryStore.getVisibility());
        tap("Milk"); // edits instead of checking it off
        assertTrue(editDialog().isShowing());
        assertTrue(vm().currentList.cart.isEmpty());
    }

    @Test
    public void switchListAndStore() {
        start();
        done("Milk");
        done("Apples");
        GroceryList party = db.addList("Party");
        GroceryStore shop = db.addStore("Corner shop");
        // Reversing the new store's category order makes its rows differ from the current store's:
        // Produce comes before Uncategorized instead of after.
        Collections.reverse(shop.categoryItems);
        db.notifyStateChange("Add list and store");
        idle();

        Spinner lists = activity.findViewById(R.id.list_selection_spinner);
        assertEquals(2, lists.getAdapter().getCount());
        // Selecting Party by its spinner text makes it the current list, which starts empty.
        lists.setSelection(position(lists, "Party"));
        idle();
        assertEquals(party.id, vm().currentListId);
        assertEquals(Collections.emptyList(), shown());
        done("Chips");
        done("Apples");
        // Chips goes to Uncategorized, and each list keeps its own two items.
        assertEquals(Arrays.asList("# Uncategorized", "Chips", "# Produce", "Apples"), shown());
        assertEquals(2, party.count());
        assertEquals(2, db.getList(GroceryList.DEFAULT_ID).count());
        assertSynced();

        menu(R.id.action_toggle_mode);
        Spinner stores = views().selectGroceryStore;
        // Store entries read "Shopping at" plus the store name; the spinner is shown only in
        // shopping mode, hence the toggle above.
        stores.setSelection(position(stores, "Shopping at Corner shop"));
        idle();
        assertEquals(shop.id, vm().currentStoreId);
        assertEquals(Arrays.asList("# Produce", "Apples", "# Uncategorized", "Chips"), shown());
    }

    /**
     * Compares each adapter item with the text using equals, so the spinners' items are matched as
     * plain strings.
     */
    private static int position(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(spinner.getAdapter().getItem(i))) return i;
        }
        throw new AssertionError(text + " not in the spinner");
    }

    @Test
    public void syncNowWritesAtOnce() {
        start();
        done("Milk");
        done("Apples");
        // Before the menu sync the remote document lacks Milk; the sync writes it at once.
        assertFalse(remote().toString().contains("Milk"));
        assertSynced();
        assertTrue(remote().toString().contains("Milk"));
    }

    // ---- rules under the jobs ----

    @Test
    public void rowsFollowTheStoreCategoryOrderWithTheCartApart() {
        start();
        done("Apples");
        done("Chips");
        done("Milk");
        done("Bananas");
        List<String> headers = new ArrayList<>();
        // The expected header order is the current store's category order, filtered to the three
        // categories in use.
        for (Category.CategoryId id : vm().currentStore.categoryItems) {
            String name = db.categories.getName(id);
            if (Arrays.asList("Uncategorized", "Dairy", "Produce").contains(name)) headers.add("# " + name);
        }
        List<String> rows = shown();
        rows.retainAll(headers);
        assertEquals(headers, rows);
        // Bananas is two rows below the Produce header, after Apples, so items keep the order they
        // were added in.
        assertEquals(shown().indexOf("# Produce") + 2, shown().indexOf("Bananas"));

        menu(R.id.action_toggle_mode);
        tap("Milk");
        rows = shown();
        // Checking off the only Dairy item removes the Dairy header, and the cart header and its
        // rows come last.
        assertFalse(rows.contains("# Dairy"));
        assertEquals(Arrays.asList("CART", "x Milk"), rows.subList(rows.size() - 2, rows.size()));
    }

    @Test
    public void undoRestoresTheRowAndItsHeaderAtTheSamePlace() {
        start();
        done("Chips");
        done("Milk");
        done("Apples");
        done("Bananas");
        List<String> before = shown();
        SwipeTouchCallback swipes = new SwipeTouchCallback(fragment.listAdapter);
        swipes.onSwiped(row("Milk"), ItemTouchHelper.END);
        // Swiping the only Dairy item removes its header with it; undo must put both back where
        // they were.
        assertFalse(shown().contains("# Dairy"));
        undo();
        assertEquals(before, shown());

        // A START swipe on Apples is undone too, and Apples goes back ahead of Bananas in Produce.
        swipes.onSwiped(row("Apples"), ItemTouchHelper.START);
        undo();
        assertEquals(before, shown());
        assertEquals(Arrays.asList("Apples", "Bananas"), names(category("Produce")));
        assertSynced();
    }

    /** Another device adds a category of the same name with an item in it: the two merge into one. */
    @Test
    @SuppressWarnings("unchecked")
    public void duplicateCategoriesAreMerged() {
        start();
        done("Milk");
        assertSynced();
        // A new Category named Dairy gets its own id; it is written straight into the user and
        // list documents, as another device would write it, with Cream filed under it.
        Category twin = new Category("Dairy", "#123456");
        DocumentReference listDoc = userDoc().collection("lists").document(vm().currentListId.getId());
        Map<String, Object> sections = new HashMap<>((Map<String, Object>) listDoc.get().getResult().get("list"));
        sections.put(twin.id.id, Collections.singletonList(new ListItem("Cream", twin.id).toJSON()));
        listDoc.update("list", sections);
        List<Object> categories = new ArrayList<>((List<?>) userDoc().get().getResult().get("cats"));
        categories.add(twin.toJson());
        userDoc().update("cats", categories);
        // idle delivers the document changes to the app, and the asserts below require the twin to
        // be merged into the existing Dairy.
        idle();

        List<String> rows = shown();
        assertEquals(1, Collections.frequency(rows, "# Dairy"));
        int dairy = rows.indexOf("# Dairy");
        // Cream and Milk fill the two rows under the single header in either order, and Cream now
        // carries Milk's category id, which Database still knows.
        assertEquals(new TreeSet<>(Arrays.asList("Cream", "Milk")), new TreeSet<>(rows.subList(dairy + 1, dairy + 3)));
        assertEquals(item("Milk").category, item("Cream").category);
        assertTrue(db.categories.containsId(item("Cream").category));
        int dairies = 0;
        for (Category category : db.categories.categories.values()) dairies += category.name.equals("Dairy") ? 1 : 0;
        assertEquals(1, dairies);

        // Removing Cream after the merge leaves Milk, so the merged category still holds its other
        // item.
        new SwipeTouchCallback(fragment.listAdapter).onSwiped(row("Cream"), ItemTouchHelper.START);
        assertNull(item("Cream"));
        assertTrue(shown().contains("Milk"));
        assertSynced();
    }
}
