/*
 * Drives the app through Robolectric from MainActivity onward, checking list, category and store
 * management against both the in-memory Database and the documents under the user's Firestore
 * path. Each test resets Firebase and drops the Database singleton, then startApp waits until
 * every section has loaded before any screen is opened. Navigation helpers follow the intent the
 * current activity started and, on finish, hand any result back to the caller, so screens stack as
 * they would on a device. Dialog helpers find fragments by tag or take the latest dialog shown.
 * The main looper is idled after each user action so posted UI updates and listener callbacks have
 * run before assertions read state.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import app.grocery.core.Category;
import app.grocery.core.CategoryManager;
import app.grocery.core.GroceryStore;
import app.grocery.core.GroceryList;

/** Lists, categories and stores (jobs.md no. 11, 13-15), run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough to lay out every category row
public class ListsAndCategoriesTest {

    /** A fresh install: signed out, and the app's Database singleton not built yet. */
    @Before
    public void freshInstall() throws Exception {
        // initializeApp throws when a default app is already registered, so clearing the instances
        // first gives every test its own default app.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        dropDatabase();
    }

    /**
     * Nulling the static field by reflection makes the next Database.getInstance build a new
     * object, which the drag test uses to load everything again as on a cold start.
     */
    private static void dropDatabase() throws Exception {
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Polls up to 200 times with 10 ms sleeps and an idle in between, so work finishing off the
     * main thread gets about two seconds to post its result; an interrupt becomes an
     * AssertionError, and the final check fails with "condition not reached".
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Runs the tasks queued on the main looper; the helpers call this after each action so clicks,
     * dialog commits and listener updates are applied before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start; returns once the database has loaded every section. */
    private static ActivityController<MainActivity> startApp() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before the tests look at them.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Database db = Database.getInstance(main.get());
        // Without this wait, tests could read lists, categories or stores before their load has
        // completed.
        await(db::isFullyLoaded);
        return main;
    }

    /** Starts the activity the given one asked for, with the app's own intent; the caller pauses. */
    private static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> cls) {
        // getNextStartedActivity consumes the recorded intent, so each started activity can be
        // followed once; the assertions check the expected screen was the one asked for.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Pausing the caller before setting up the child follows the order Android uses when one
        // activity covers another.
        from.pause();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** The child finishes (its result, if any, goes to the caller) and the caller resumes. */
    private static void back(ActivityController<?> child, ActivityController<?> to) {
        // finish comes first so the shadow holds any result the child set; when there is one, the
        // caller must have started the child for a result, since that pending intent is consumed
        // to match it in receiveResult.
        child.get().finish();
        ShadowActivity shadow = shadowOf(child.get());
        if (shadow.getResultIntent() != null) {
            shadowOf(to.get()).receiveResult(shadowOf(to.get()).getNextStartedActivityForResult().intent,
                    shadow.getResultCode(), shadow.getResultIntent());
        }
        // The child is fully destroyed before the caller resumes, so the caller's onResume sees
        // whatever the child wrote.
        child.pause().stop().destroy();
        to.resume();
        idle();
    }

    private static ActivityController<CategoriesActivity> openCategories(ActivityController<MainActivity> main) {
        NavigationView nav = main.get().findViewById(R.id.nav_view);
        // Opens the screen through the navigation drawer's menu item, as a user would, rather than
        // starting the activity directly.
        nav.getMenu().performIdentifierAction(R.id.nav_categories, 0);
        return follow(main, CategoriesActivity.class);
    }

    /** Types into the text dialog shown under the tag and presses its positive button. */
    private static void enterText(FragmentActivity activity, String tag, String text) {
        // Idling first commits the dialog fragment that the preceding click showed, otherwise
        // findFragmentByTag would not find it yet.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((EditText) dialog.findViewById(R.id.text_entry)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The latest dialog shown, while it shows (the app's confirmations and warnings are AppCompat ones). */
    private static androidx.appcompat.app.AlertDialog shownDialog() {
        idle();
        // getLatestDialog can return a dialog already dismissed, so the isShowing check keeps the
        // tests from asserting on a stale one; the cast fails if the latest dialog is a framework
        // one.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Presses the positive button of the confirmation shown. */
    private static void confirm() {
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String shownMessage() {
        // android.R.id.message is the text view where an AlertDialog shows its message, so callers
        // can compare it with a string resource.
        return ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** users/{uid}/{type}/{id} in the Firestore stand-in (users/{uid} without a type). */
    private static DocumentSnapshot userDoc(Database db, String type, String id) {
        // The uid comes from db.storage, so the read goes to the same user path the app writes to.
        DocumentReference doc = FirebaseFirestore.getInstance().collection("users").document(db.storage.getUid());
        if (type != null) doc = doc.collection(type).document(id);
        // getResult reads the task without waiting and throws if the task has not completed, so
        // this relies on the read being done by the time it returns.
        return doc.get().getResult();
    }

    /** The texts of a RecyclerView's rows as shown, top to bottom. */
    private static List<String> rowTexts(RecyclerView rows, int textId) {
        idle();
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view would be missing; this is
        // why the test configuration asks for a tall screen.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView rows, int textId, String text) {
        // The index from rowTexts matches getChildAt because both walk the children in the same
        // order; with duplicate texts the first row wins, and the assertion message is the missing
        // text.
        int index = rowTexts(rows, textId).indexOf(text);
        assertTrue(text, index >= 0);
        return rows.getChildAt(index);
    }

    private static GroceryList listNamed(Database db, String name) {
        // Returns the first list with that exact name, or null; the tests keep names distinct so
        // the match is unique.
        for (GroceryList list : db.lists.values()) {
            if (list.name.equals(name)) return list;
        }
        return null;
    }

    private static Category categoryNamed(Database db, String name) {
        // Same search over the category manager's map, returning null when no category has that
        // name.
        for (Category category : db.categories.categories.values()) {
            if (category.name.equals(name)) return category;
        }
        return null;
    }

    private static ActivityController<EditLists> openLists(ActivityController<MainActivity> main) {
        // The menu item is passed to onOptionsItemSelected directly instead of inflating the
        // toolbar menu, then the started EditLists intent is followed.
        main.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_manage_lists));
        return follow(main, EditLists.class);
    }

    /** The names in the main screen's list spinner. */
    private static List<String> mainLists(MainActivity main) {
        Spinner spinner = main.findViewById(R.id.list_selection_spinner);
        List<String> names = new ArrayList<>();
        // String.valueOf gives each adapter item's text form, and "null" for a null item, so the
        // result can be compared with list names.
        for (int i = 0; i < spinner.getCount(); i++) names.add(String.valueOf(spinner.getItemAtPosition(i)));
        return names;
    }

    /** A user's touch at a view's point given as fractions of its size. */
    private static void touch(View view, float fx, float fy) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the view, e.g. fractions 0.5 and 0.25 on a 200 by 100 view
        // touch (100, 25); the up event follows 50 ms later at the same point, so there is no
        // movement between down and up.
        float x = view.getWidth() * fx, y = view.getHeight() * fy;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Puts an item in a list's category as the shopping list screen does. */
    private static void addItem(GroceryList list, String name, Category.CategoryId category) {
        // The item is inserted and then the list's listener is told about the list's id, the two
        // steps the shopping list screen performs.
        list.insertItem(new ListItem(name, category), -1);
        list.listener.onChanged(list.id);
    }

    /** A user's drag of a row by its handle, down by the given number of rows. */
    private static void drag(RecyclerView rows, View row, float byRows) {
        View handle = row.findViewById(R.id.item_grabber);
        // The press starts at the centre of the item_grabber handle, turned into RecyclerView
        // coordinates by adding the row's and the handle's left and top offsets.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth each, with idling between them, give the list a gradual motion
        // rather than a jump; e.g. byRows 2.2 on a 100 px row moves 22, 44 and so on up to 220 px.
        for (int step = 1; step <= 10; step++) {
            float dy = row.getHeight() * byRows * step / 10f;
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            idle();
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + row.getHeight() * byRows, 0));
        // Advancing the clock by a second lets delayed work posted around the drop run before the
        // caller checks the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> names(Database db, GroceryStore store) {
        List<String> names = new ArrayList<>();
        // Maps the store's category ids to names in order, giving that store's category order as
        // the tests compare it.
        for (Category.CategoryId id : store.categoryItems) names.add(db.categories.getName(id));
        return names;
    }

    /** The process goes to the background (the last activity stops). */
    private static void stopApp() {
        // The process lifecycle is cast to LifecycleRegistry so events can be fed in directly;
        // ON_START comes first so the following ON_STOP is a real change into the background that
        // observers see.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every matching position is selected, which with distinct names is the single match;
            // no match leaves the selection as it was, and the idle lets the spinner's selection
            // callback run.
            if (spinner.getItemAtPosition(i).equals(name)) spinner.setSelection(i);
        }
        idle();
    }

    /** Picks the option in the pick-from-list dialog shown under the tag and presses its positive button. */
    private static void pick(FragmentActivity activity, String tag, String option) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        // list_options is a Spinner inside the dialog, so the option is chosen by its shown text
        // before the positive button is pressed.
        select(dialog.findViewById(R.id.list_options), option);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void manageListsAddsRenamesAndDeletesLists() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        ActivityController<EditLists> lists = openLists(main);
        EditLists screen = lists.get();
        RecyclerView rows = screen.findViewById(R.id.list_names);
        // A fresh install starts with one list.
        assertEquals(1, rowTexts(rows, R.id.list_title).size());

        screen.findViewById(R.id.add_list).performClick();
        // A name of only a space is refused, so the count stays at one.
        enterText(screen, "addList", " ");
        assertEquals(1, db.lists.size());
        screen.findViewById(R.id.add_list).performClick();
        enterText(screen, "addList", "Party");
        GroceryList party = listNamed(db, "Party");
        assertNotNull(party);
        assertTrue(rowTexts(rows, R.id.list_title).contains("Party"));
        // The new list's document under the user's lists collection carries its name straight
        // away, looked up by the list's id.
        assertEquals("Party", userDoc(db, "lists", party.id.getId()).get("name"));

        // Tapping a row opens the rename dialog under EditLists.RENAME_TAG.
        row(rows, R.id.list_title, "Party").performClick();
        enterText(screen, EditLists.RENAME_TAG, "Picnic");
        assertEquals("Picnic", party.name);
        assertTrue(rowTexts(rows, R.id.list_title).contains("Picnic"));
        assertEquals("Picnic", userDoc(db, "lists", party.id.getId()).get("name"));
        row(rows, R.id.list_title, "Picnic").performClick();
        // An empty new name is refused and the old name kept.
        enterText(screen, EditLists.RENAME_TAG, "");
        assertEquals("Picnic", party.name);
        back(lists, main);
        // The main screen's spinner shows the new name once it resumes after the lists screen
        // closes.
        assertTrue(mainLists(main.get()).contains("Picnic"));

        lists = openLists(main);
        screen = lists.get();
        rows = screen.findViewById(R.id.list_names);
        // action_icon on a row is the delete control; confirming removes the list from memory,
        // from the rows and from Firestore.
        row(rows, R.id.list_title, "Picnic").findViewById(R.id.action_icon).performClick();
        confirm();
        assertFalse(db.lists.containsKey(party.id));
        assertEquals(1, rowTexts(rows, R.id.list_title).size());
        assertFalse(userDoc(db, "lists", party.id.getId()).exists());
        back(lists, main);
        assertEquals(1, mainLists(main.get()).size());
    }

    @Test
    public void listLimitStopsAddingAndTheDefaultListCannotBeDeleted() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        EditLists screen = openLists(main).get();
        RecyclerView rows = screen.findViewById(R.id.list_names);
        // The default list's row hides its delete control, so it cannot be removed.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.action_icon).getVisibility()); // the default list

        // The loop adds only as many lists as remain below the limit; e.g. with a limit of 5 and
        // one list it adds List 1 to List 4.
        long limit = db.getLongSetting("list_limit");
        for (int i = db.lists.size(); i < limit; i++) {
            screen.findViewById(R.id.add_list).performClick();
            enterText(screen, "addList", "List " + i);
        }
        assertEquals(limit, db.lists.size());
        // At the limit no addList dialog opens; a warning with the at_list_limit text shows
        // instead and the counts stay put.
        screen.findViewById(R.id.add_list).performClick();
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("addList"));
        assertEquals(screen.getString(R.string.at_list_limit), shownMessage());
        assertEquals(limit, db.lists.size());
        assertEquals(limit, rowTexts(rows, R.id.list_title).size());
    }

    @Test
    public void addCategory() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        CategoriesActivity screen = openCategories(main).get();
        RecyclerView rows = screen.findViewById(R.id.category_list);
        int count = db.categories.categories.size();
        assertEquals(count - 1, rowTexts(rows, R.id.list_item).size()); // Uncategorized is not listed
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());

        View add = screen.findViewById(R.id.add_category);
        add.performClick();
        // An empty name is refused, and the second "Snacks" is refused as a duplicate, so the
        // count grows by exactly one.
        enterText(screen, "addCategory", "");
        add.performClick();
        enterText(screen, "addCategory", "Snacks");
        add.performClick();
        enterText(screen, "addCategory", "Snacks");
        assertEquals(count + 1, db.categories.categories.size());
        Category snacks = categoryNamed(db, "Snacks");
        // A new category gets the grey "#b0b0b0", joins the default store's order and appears as
        // the last row.
        assertEquals("#b0b0b0", snacks.color);
        assertTrue(db.stores.get(GroceryStore.DEFAULT_ID).categoryItems.contains(snacks.id));
        assertEquals("Snacks", rowTexts(rows, R.id.list_item).get(count - 1));
        // The category list is stored in the user document's cats field, so its text form must now
        // hold the new name.
        assertTrue(String.valueOf(userDoc(db, null, null).get("cats")).contains("Snacks"));
    }

    @Test
    public void editCategoryRenamesRecoloursAndDeletes() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        Category snacks = db.categories.addCategory("Snacks", "#123456", true);
        Category drinks = db.categories.addCategory("Drinks", "#654321", true);
        ActivityController<CategoriesActivity> categories = openCategories(main);
        CategoriesActivity screen = categories.get();
        RecyclerView rows = screen.findViewById(R.id.category_list);

        // Tapping a category row opens EditCategory, followed here with the intent the categories
        // screen started.
        row(rows, R.id.list_item, "Snacks").performClick();
        ActivityController<EditCategory> editor = follow(categories, EditCategory.class);
        EditCategory edit = editor.get();
        EditText name = edit.findViewById(R.id.category_name);
        assertEquals("Snacks", name.getText().toString());
        // A blank name sets an error on the field and keeps the editor open instead of saving.
        name.setText(" ");
        edit.findViewById(R.id.save_category).performClick();
        assertFalse(edit.isFinishing());
        assertNotNull(name.getError());

        name.setText("Crisps");
        // The colour control opens a picker dialog under the tag "pickColor", where a touch on the
        // picker view chooses the colour.
        edit.findViewById(R.id.category_color).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("pickColor")).getDialog();
        touch(picker.findViewById(R.id.color_picker), 0.5f, 0.25f); // cyan, half saturated
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        edit.findViewById(R.id.save_category).performClick();
        // A valid save finishes the editor, and back() hands its result to the categories screen
        // before the checks.
        assertTrue(edit.isFinishing());
        back(editor, categories);
        assertEquals("Crisps", snacks.name);
        // The colour is compared in lower case, so the test does not depend on the case the app
        // writes hex digits in.
        assertEquals("#80ffff", snacks.color.toLowerCase());
        View row = row(rows, R.id.list_item, "Crisps");
        // The row's left colour bar is drawn with a ColorDrawable of the new colour.
        assertEquals(Color.parseColor("#80ffff"), ((ColorDrawable) row.findViewById(R.id.left_color_bar).getBackground()).getColor());
        assertTrue(String.valueOf(userDoc(db, null, null).get("cats")).contains("Crisps"));

        row(rows, R.id.list_item, "Drinks").performClick();
        editor = follow(categories, EditCategory.class);
        // Deleting from the editor asks for confirmation first, then closes the editor.
        editor.get().findViewById(R.id.delete_category).performClick();
        confirm();
        assertTrue(editor.get().isFinishing());
        back(editor, categories);
        assertFalse(db.categories.containsId(drinks.id));
        assertFalse(rowTexts(rows, R.id.list_item).contains("Drinks"));
        assertFalse(String.valueOf(userDoc(db, null, null).get("cats")).contains("Drinks"));
    }

    @Test
    public void deletedCategoryLeavesEveryStoreAndItsItemsGoToUncategorized() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        Category snacks = db.categories.addCategory("Snacks", "#123456", true);
        GroceryList home = db.getDefaultList();
        GroceryList party = db.addList("Party");
        GroceryStore corner = db.addStore("Corner shop");
        // Items go into two lists in the new category, plus one item already in Uncategorized, so
        // the test can check how the moved item is placed.
        addItem(home, "Chips", snacks.id);
        addItem(party, "Nuts", snacks.id);
        addItem(party, "Salt", CategoryManager.DEFAULT_CATEGORY_ID);
        db.notifyStateChange("test");
        CategoriesActivity screen = openCategories(main).get();
        RecyclerView rows = screen.findViewById(R.id.category_list);

        // Deleting from the row's action icon, after confirmation, must reach every store and
        // every list.
        row(rows, R.id.list_item, "Snacks").findViewById(R.id.action_icon).performClick();
        confirm();
        assertFalse(db.categories.containsId(snacks.id));
        assertFalse(rowTexts(rows, R.id.list_item).contains("Snacks"));
        assertFalse(db.stores.get(GroceryStore.DEFAULT_ID).categoryItems.contains(snacks.id));
        assertFalse(corner.categoryItems.contains(snacks.id));
        assertFalse(party.itemsByCategory.containsKey(snacks.id));
        List<ListItem> uncategorized = party.itemsByCategory.get(CategoryManager.DEFAULT_CATEGORY_ID);
        // The item already there stays first and the moved Nuts is appended after it, with its own
        // category field rewritten to Uncategorized.
        assertEquals("[Salt, Nuts]", uncategorized.stream().map(item -> item.name).collect(Collectors.toList()).toString());
        assertEquals(CategoryManager.DEFAULT_CATEGORY_ID, uncategorized.get(1).category);
        // The default list's Chips moves to Uncategorized as well.
        assertEquals("Chips", home.itemsByCategory.get(CategoryManager.DEFAULT_CATEGORY_ID).get(0).name);

        // The stored list is a map keyed by category id strings, so the deleted id must be gone
        // and Nuts stored under Uncategorized's id.
        Map<?, ?> stored = (Map<?, ?>) userDoc(db, "lists", party.id.getId()).get("list");
        assertFalse(stored.containsKey(snacks.id.id));
        assertTrue(String.valueOf(stored.get(CategoryManager.DEFAULT_CATEGORY_ID.id)).contains("Nuts"));
        assertFalse(String.valueOf(userDoc(db, "stores", corner.id.getId()).get("cats")).contains(snacks.id.id));
        assertFalse(String.valueOf(userDoc(db, null, null).get("cats")).contains("Snacks"));
    }

    /**
     * Another device, not yet aware of a category added and one deleted here, writes the list with an item in each:
     * the new category keeps its item and the deleted one's item goes to Uncategorized.
     */
    @Test
    public void categoriesAddedAndDeletedStillApplyToAListUpdateFromElsewhere() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        GroceryList home = db.getDefaultList();
        Category dairy = categoryNamed(db, "Dairy");
        Category snacks = db.categories.addCategory("Snacks", "#123456", true);
        // Dairy is removed here before the other device's write arrives, and Snacks is added here
        // without that device knowing it.
        db.categories.removeCategory(dairy.id);
        Map<String, Object> sections = Map.of(snacks.id.id, List.of(new ListItem("Chips", snacks.id).toJSON()),
                dairy.id.id, List.of(new ListItem("Milk", dairy.id).toJSON()));
        // Writing the list document directly, as another device would, reaches the app through its
        // Firestore listener once the looper is idled.
        FirebaseFirestore.getInstance().collection("users").document(db.storage.getUid())
                .collection("lists").document(home.id.getId()).update("list", sections);
        idle();
        assertEquals("Chips", home.itemsByCategory.get(snacks.id).get(0).name);
        assertFalse(home.itemsByCategory.containsKey(dairy.id));
        assertEquals("Milk", home.itemsByCategory.get(CategoryManager.DEFAULT_CATEGORY_ID).get(0).name);
    }

    @Test
    public void dragReordersTheSelectedStoreAndTheOrderSurvivesAReload() throws Exception {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        GroceryStore corner = db.addStore("Corner shop");
        GroceryStore home = db.stores.get(GroceryStore.DEFAULT_ID);
        List<String> homeOrder = names(db, home);
        ActivityController<CategoriesActivity> categories = openCategories(main);
        CategoriesActivity screen = categories.get();
        Spinner spinner = screen.findViewById(R.id.store_selection_spinner);
        RecyclerView rows = screen.findViewById(R.id.category_list);
        select(spinner, "Corner shop");
        List<String> order = names(db, corner);
        // The first entry of the store's order is not shown as a row, so the rows match the order
        // from index 1.
        assertEquals(order.subList(1, order.size()), rowTexts(rows, R.id.list_item));

        // Dragging the first shown row, order index 1, down 2.2 rows lands it at index 3; e.g. [U,
        // A, B, C, D] becomes [U, B, C, A, D], which the remove and add reproduce.
        drag(rows, rows.getChildAt(0), 2.2f);
        order.add(3, order.remove(1));
        assertEquals(order, names(db, corner));
        assertEquals(order.subList(1, order.size()), rowTexts(rows, R.id.list_item));
        // Only the selected store is reordered; the default store keeps its order.
        assertEquals(homeOrder, names(db, home));

        back(categories, main);
        main.pause().stop();
        // The order is expected in Firestore once the last activity stops and the process goes to
        // the background.
        stopApp();
        List<String> stored = new ArrayList<>();
        for (Object id : (List<?>) userDoc(db, "stores", corner.id.getId()).get("cats")) {
            stored.add(db.categories.getName(new Category.CategoryId((String) id)));
        }
        assertEquals(order, stored);

        // Dropping the singleton and starting again reloads everything, and the categories screen
        // reopens with Corner shop still selected and in the dragged order.
        dropDatabase();
        main = startApp();
        db = Database.getInstance(main.get());
        screen = openCategories(main).get();
        assertEquals(order, names(db, db.getStore(corner.id)));
        assertEquals("Corner shop", ((Spinner) screen.findViewById(R.id.store_selection_spinner)).getSelectedItem());
        assertEquals(order.subList(1, order.size()), rowTexts(screen.findViewById(R.id.category_list), R.id.list_item));
    }

    @Test
    public void addAndRemoveStores() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        CategoriesActivity screen = openCategories(main).get();
        Spinner spinner = screen.findViewById(R.id.store_selection_spinner);
        RecyclerView rows = screen.findViewById(R.id.category_list);
        GroceryStore home = db.stores.get(GroceryStore.DEFAULT_ID);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_store));
        // An empty store name is refused, so only the default store exists.
        enterText(screen, "addStore", "");
        assertEquals(1, db.stores.size());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_store));
        enterText(screen, "addStore", "Corner shop");
        assertEquals(2, db.stores.size());
        GroceryStore corner = null;
        for (GroceryStore store : db.stores.values()) if (store.name.equals("Corner shop")) corner = store;
        assertEquals(2, spinner.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121)); // free tier: sync_delay 120 s
        assertEquals("Corner shop", userDoc(db, "stores", corner.id.getId()).get("name"));

        select(spinner, "Corner shop");
        db.categories.addCategory("Snacks", "#123456", false);
        // The category is taken out of Corner shop's order, so seeing Snacks in the rows after the
        // delete shows the screen has switched to the default store.
        corner.categoryItems.remove(categoryNamed(db, "Snacks").id); // the Corner shop has no snacks
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_store));
        // Deleting the selected store falls back to the default store in the spinner and in the
        // rows.
        pick(screen, "deleteStore", "Corner shop");
        assertFalse(db.stores.containsKey(corner.id));
        assertEquals(1, spinner.getCount());
        assertEquals(home.name, spinner.getSelectedItem());
        assertTrue(rowTexts(rows, R.id.list_item).contains("Snacks"));
        // Store deletions reach Firestore only after the sync delay, so the clock is moved past it
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(userDoc(db, "stores", corner.id.getId()).exists());
    }

    @Test
    public void storeLimitStopsAddingAndTheLastStoreStays() {
        ActivityController<MainActivity> main = startApp();
        Database db = Database.getInstance(main.get());
        CategoriesActivity screen = openCategories(main).get();
        Spinner spinner = screen.findViewById(R.id.store_selection_spinner);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_remove_store));
        // Deleting the only store is refused, so one store stays in memory and in the spinner.
        pick(screen, "deleteStore", db.getDefaultStore().name);
        assertEquals(1, db.stores.size());
        assertEquals(1, spinner.getCount());

        // Stores are bounded by the same list_limit setting, and the loop adds only as many as
        // remain below it.
        long limit = db.getLongSetting("list_limit");
        for (int i = db.stores.size(); i < limit; i++) {
            screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_store));
            enterText(screen, "addStore", "Store " + i);
        }
        assertEquals(limit, db.stores.size());
        // At the limit no addStore dialog opens; a warning with at_store_limit shows and the
        // counts stay put.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_store));
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("addStore"));
        assertEquals(screen.getString(R.string.at_store_limit), shownMessage());
        assertEquals(limit, db.stores.size());
        assertEquals(limit, spinner.getCount());
    }
}
