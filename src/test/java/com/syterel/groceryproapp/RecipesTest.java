/*
 * Drives the recipes tab and the recipe editor end to end under Robolectric, from a freshly
 * started MainActivity, and checks the result in Database, in the shown list and in the Firestore
 * recipe bin. Each test first resets Firebase and the Database singleton; most then start on the
 * recipes tab and wait until recipes and menu have loaded. Edits made from the tab go through the
 * Editor helper. The tab starts EditRecipe for a result, the helper builds that activity from the
 * started intent while the tab is stopped, and returnToList hands the editor's result back and
 * resumes the tab. The rule tests at the end build recipes from JSON and check comparators, time
 * text and bin limits directly.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonParser;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Meal;
import com.syterel.groceryproapp.models.Recipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.time.Duration;

import javax.imageio.ImageIO;

import app.grocery.core.Section;
import app.grocery.core.RecipeCookTimeComparator;
import app.grocery.core.RecipeFrequencyComparator;
import app.grocery.core.RecipeLastUsedComparator;
import app.grocery.core.RecipeListViewModel;
import app.grocery.core.RecipeNameComparator;
import app.grocery.core.RecipePrepTimeComparator;
import app.grocery.core.RecipeTotalTimeComparator;
import app.ui.callbacks.SwipeTouchCallback;
import clock.AppClock;

/** Jobs 16-19, 21, 22: the recipes tab and the recipe editor, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {
    /**
     * Kept so the Editor helper can pause and stop the main activity while the editor is in front
     * and later restart it, and so a test can destroy it and start over.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;

    /**
     * Runs before every test, so no test sees recipes, menu or sort choices left by another.
     */
    @Before
    public void freshInstall() throws Exception {
        // A fresh install: the Auth stand-in signs a new user in, Database is built anew.
        FirebaseApp.clearInstancesForTest();
        // The app is re-registered against the Robolectric application, because the clear above
        // removes every FirebaseApp instance.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Database keeps a static singleton that would otherwise outlive the previous test in the
        // same JVM; setting it to null makes the next getInstance build a new one.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    // ---- helpers ----

    static void await(BooleanSupplier condition) {
        // Polls at most 500 times, running pending main-looper work and then sleeping 10 ms each
        // round, which gives roughly five seconds of wall time for background work such as uploads
        // or image rotation.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that never came true fails here with a
        // fixed message rather than letting the test go on.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static void idle() {
        // Robolectric queues main-thread work instead of running it; idle runs everything already
        // due, such as posted UI updates and dialog showing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Database db() {
        // Returns the singleton for the test application; after freshInstall cleared it, the first
        // call here or in the app creates it.
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The app's start, on the recipes tab, with the user's recipes and menu loaded. */
    private void startOnRecipes() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tab is switched.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottom_nav_recipes);
        // Both sections must be loaded before any row or add-to-menu button is used; otherwise
        // list and menu assertions would race the initial load.
        await(() -> db().isLoaded(Section.RECIPE) && db().isLoaded(Section.MENU));
        idle();
    }

    /** The editor the recipes tab started for a result; the tab waits behind it. */
    private final class Editor {
        /**
         * The intent the tab started for a result; returnToList hands the editor's result back
         * against this same intent so the tab's result handler matches it.
         */
        final ShadowActivity.IntentForResult started;
        final ActivityController<EditRecipe> controller;
        /**
         * Not final because turn() replaces it with the recreated activity.
         */
        EditRecipe e;

        Editor() {
            // Takes the most recent start-for-result from the main activity and fails at once if
            // the tab did not start one, as happens at the recipe limit.
            started = shadowOf(main).getNextStartedActivityForResult();
            assertNotNull("no editor started", started);
            // Stopping the tab mirrors the platform when another activity covers it, so the tab
            // later goes through start and resume again in returnToList.
            app.pause().stop();
            // The editor is built from the exact intent the tab sent, so any extras the tab
            // attached (such as the recipe being edited) reach it.
            controller = Robolectric.buildActivity(EditRecipe.class, started.intent).setup();
            e = controller.get();
            // The editor loads its recipe asynchronously; fields are read or typed only after
            // isLoading turns false.
            await(() -> !e.isLoading());
        }

        Recipe recipe() {
            // Reads the recipe the editor's view model is editing, which holds unsaved changes,
            // unlike saved(), which reads Database.
            return e.getViewModel().recipe;
        }

        <T extends View> T field(int id) {
            return e.findViewById(id);
        }

        void type(int id, String text) {
            ((TextView) field(id)).setText(text);
        }

        String text(int id) {
            return ((TextView) field(id)).getText().toString();
        }

        /** Picks hours and a minute entry on a time field's picker and confirms. */
        void pickTime(int id, String tag, int hours, int minuteEntry) {
            // Tapping the time field shows the picker dialog; idle lets the fragment transaction
            // run so the dialog exists before it is looked up by tag.
            field(id).performClick();
            idle();
            // The picker is a platform AlertDialog, not the appcompat one, so the cast uses
            // android.app.AlertDialog.
            android.app.AlertDialog picker = (android.app.AlertDialog) dialog(e, tag);
            ((NumberPicker) picker.findViewById(R.id.pick_higher)).setValue(hours);
            ((NumberPicker) picker.findViewById(R.id.pick_lower)).setValue(minuteEntry);
            // Confirming writes the picked time back to the field; e.g. 1 hour and entry 1 gives
            // "1 hr 5 min" in addAndEditRecipes.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }

        void menu(int id) {
            // Clicks an options-menu item such as done or delete as if chosen from the toolbar.
            shadowOf(e).clickMenuItem(id);
            idle();
        }

        /** The device turns: the editor is made anew, its view model kept. */
        void turn() {
            // recreate() destroys the activity and builds a new one through the same controller,
            // so the old reference in e is stale and must be replaced.
            controller.recreate();
            e = controller.get();
            idle();
        }

        /** The editor has closed: the tab comes back and gets its result. */
        void returnToList() {
            // The editor must already have finished itself, for example after done, delete or a
            // confirmed back; otherwise there is no result to deliver.
            assertTrue(e.isFinishing());
            // Delivers the editor's result code and result intent to the tab, which is where saves
            // and deletes reach Database.
            shadowOf(main).receiveResult(started.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
            // The editor is torn down before the tab resumes, so only one activity is in front.
            controller.pause().stop().destroy();
            // Restarting the tab after the result lets it refresh its list from Database before
            // rows are read.
            app.start().resume();
            idle();
        }
    }

    private Editor addRecipe() {
        // Tapping add starts the editor for a result; the Editor constructor picks that request
        // up.
        shadowOf(main).clickMenuItem(R.id.action_add_recipe);
        return new Editor();
    }

    private Editor openRecipe(String name) {
        // Tapping a row opens the editor on that recipe; row() fails if no row shows the name.
        row(name).performClick();
        return new Editor();
    }

    /** Adds a recipe from the tab with a name and prep/cook times picked as hours and 5-minute entries. */
    private void addRecipe(String name, int prepHours, int prepFives, int cookHours, int cookFives) {
        // Each 5-minute entry adds 5 minutes, so addRecipe("banana bread", 0, 2, 1, 0) saves prep
        // 10 and cook 60.
        Editor ed = addRecipe();
        ed.type(R.id.recipe_name, name);
        ed.type(R.id.recipe_notes, "notes of " + name);
        ed.pickTime(R.id.prep_time, "PrepTimePicker", prepHours, prepFives);
        ed.pickTime(R.id.cook_time, "CookTimePicker", cookHours, cookFives);
        ed.menu(R.id.action_done);
        ed.returnToList();
    }

    static android.app.Dialog dialog(FragmentActivity activity, String tag) {
        // Dialogs here are DialogFragments, found by the tag they were shown with; the assert
        // gives a readable failure when the tag is absent.
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return f.getDialog();
    }

    static void answer(int button) {
        // Idles first so a dialog just requested is actually shown before it is looked up.
        idle();
        // Takes whichever dialog Robolectric showed last; the cast requires it to be an appcompat
        // AlertDialog, as the confirm dialogs here are.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        idle();
    }

    private RecyclerView list() {
        RecyclerView rv = main.findViewById(R.id.recipe_list);
        // Robolectric does not lay views out by itself; measuring 720 wide and 20000 tall exactly,
        // then laying out, makes the RecyclerView create a row for every recipe these tests add.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv;
    }

    /** The recipe titles in the order the list shows them. */
    private List<String> shown() {
        RecyclerView rv = list();
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the names come out in on-screen order, after any
        // sort or search filter.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.recipe_title)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.recipe_title)).getText().toString().equals(name)) {
                return row;
            }
        }
        // The failure message lists the titles actually shown, which makes a missing or renamed
        // recipe easy to spot.
        throw new AssertionError("no row " + name + " in " + shown());
    }

    private static String rowText(View row, int id) {
        TextView v = row.findViewById(id);
        // A hidden or gone view counts as empty text, so a test can assert that a line such as the
        // history text is not shown by comparing with "".
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "";
    }

    static Recipe saved(String name) {
        // Returns the first recipe with exactly that name, or null; the tests use null to prove a
        // rename or delete removed the old entry.
        for (Recipe r : db().getRecipes()) {
            if (r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }

    static File image(String name) throws Exception {
        // Written to the app's cache folder so Uri.fromFile can point at it when the gallery
        // result is returned.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                // Fills a 64 by 32 image with two colours, one per half, so a real, decodable PNG
                // reaches the editor.
                img.setRGB(x, y, x < 32 ? 0xff0000 : 0x0000ff);
            }
        }
        // ImageIO encodes the image as PNG onto disk; the editor then reads it back like a picked
        // photo.
        ImageIO.write(img, "png", file);
        return file;
    }


    private static boolean deleteShown(Editor ed) {
        // Reads visibility straight from the toolbar's menu, which shows whether the editor treats
        // the recipe as new (hidden) or saved (shown).
        return ((androidx.appcompat.widget.Toolbar) ed.field(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible();
    }

    /** The photo dialog the recipe image opens. */
    private static android.app.Dialog photoDialog(Editor ed) {
        // Tapping the recipe image opens the photo dialog, which is looked up by its fragment tag
        // after idle.
        ed.field(R.id.recipe_image).performClick();
        idle();
        return dialog(ed.e, "PhotoChangerDialog");
    }

    /** The user allows the permission the editor asked for. */
    private static void allow(EditRecipe e) {
        // The editor asks for a permission before picking or taking a photo; the request it made
        // carries the permission names and request code.
        ShadowActivity.PermissionsRequest request = shadowOf(e).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        // Granting on the shadow application makes later permission checks in the editor succeed.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The callback is called directly with a granted result, letting the editor go on to
        // launch the picker or camera.
        e.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** Photo dialog, "from file": the gallery returns the given file. */
    private static void photoFromFile(Editor ed, File file) {
        // Same order a user takes: open the photo dialog, choose from file, allow access, then the
        // gallery answers.
        photoDialog(ed).findViewById(R.id.photo_from_file).performClick();
        idle();
        allow(ed.e);
        // The editor must have asked for content with ACTION_GET_CONTENT; that request is answered
        // with RESULT_OK and a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(ed.e).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(ed.e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    static boolean hosted(String image) {
        // Treats an image as uploaded when its string contains the host name and the path part of
        // the URI is an existing file; a local file: URI from the camera or gallery fails the
        // first check.
        return image.contains("app-files.example") && new File(Uri.parse(image).getPath()).isFile();
    }

    /** The recipes as the sync timer writes them to the user's first recipe bin in the store. */
    static Map<String, Object> syncedRecipes() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121)); // free tier: sync_delay 120 s
        // Reads document R0 under the signed-in user's recipes collection; the data map is keyed
        // by recipe id, each value a recipe's JSON.
        Map<String, Object> bin = FirebaseFirestore.getInstance().collection("users").document(db().storage.getUid())
                .collection("recipes").document("R0").get().getResult().getData();
        // A bin that was never written returns null data; an empty map lets callers count and
        // iterate without a null check.
        return bin == null ? new HashMap<>() : bin;
    }

    static List<String> syncedNames() {
        List<String> names = new ArrayList<>();
        // Each value is a JSON string in the bin, turned back into a Recipe to get its name.
        for (Object json : syncedRecipes().values()) {
            names.add(Recipe.fromJSON((String) json).getName());
        }
        return names;
    }

    static Recipe recipe(String json) {
        // Builds a recipe from a JSON literal through Recipe's JsonObject constructor, so the rule
        // tests can set fields the editor cannot set directly.
        return new Recipe(JsonParser.parseString(json).getAsJsonObject());
    }

    // ---- jobs ----

    /** Job 17: add recipes (one without a name) and edit one: name, notes, yield, link, times, ingredients, steps. */
    @Test
    public void addAndEditRecipes() {
        startOnRecipes();
        Editor ed = addRecipe();
        // A new recipe gets the add title; the same check after openRecipe expects the edit title.
        assertEquals(main.getString(R.string.add_recipe), ed.e.getSupportActionBar().getTitle().toString());
        ed.type(R.id.recipe_name, "Pancakes");
        ed.type(R.id.recipe_notes, "Sunday");
        ed.type(R.id.recipe_yield, "4 servings");
        ed.type(R.id.recipe_reference, "https://cook.example/pancakes");
        // Prep picks entry 3, 3 times 5 minutes, for 15 min; cook picks 1 hour and entry 1 for 65
        // min, so total shows 15 plus 65, "1 hr 20 min".
        ed.pickTime(R.id.prep_time, "PrepTimePicker", 0, 3);
        ed.pickTime(R.id.cook_time, "CookTimePicker", 1, 1);
        assertEquals("15 min", ed.text(R.id.prep_time));
        assertEquals("1 hr 5 min", ed.text(R.id.cook_time));
        assertEquals("1 hr 20 min", ed.text(R.id.total_time));
        // ingredients: keyboard Done, the add button, then one swiped away
        TextView addItem = ed.field(R.id.add_item);
        addItem.setText("eggs");
        // The keyboard's Done action adds "eggs" as the first ingredient without the add button.
        addItem.onEditorAction(EditorInfo.IME_ACTION_DONE);
        for (String name : new String[]{"flour", "sugar"}) {
            addItem.setText(name);
            ed.field(R.id.add_item_done).performClick();
        }
        idle();
        RecyclerView ingredients = ed.e.findViewById(R.id.recipe_ingredients);
        // A zero spec is UNSPECIFIED, so the list measures to its content; the layout that follows
        // creates view holders to find by position.
        ingredients.measure(0, 0);
        ingredients.layout(0, 0, 720, 2000);
        // After eggs, flour and sugar, position 2 is sugar; swiping it toward the start removes
        // it, which leaves two ingredients.
        new SwipeTouchCallback(ed.e.getIngredientHelper().itemAdapter)
                .onSwiped(ingredients.findViewHolderForAdapterPosition(2), ItemTouchHelper.START);
        // Laid out again so the holders match the list after the removal before position 1 is
        // clicked.
        ingredients.measure(0, 0);
        ingredients.layout(0, 0, 720, 2000);
        // Position 1 is now flour; its dialog renames it to "rye flour" with quantity 2, as
        // asserted later.
        ingredients.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        android.app.AlertDialog itemDialog = (android.app.AlertDialog) dialog(ed.e, "editItem");
        ((TextView) itemDialog.findViewById(R.id.item_name)).setText("rye flour");
        ((TextView) itemDialog.findViewById(R.id.quantity)).setText("2");
        itemDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // steps: two lines make two steps; the first is then edited through its dialog
        ed.type(R.id.add_step, "Mix\nFry");
        // One entry with two lines becomes two steps, "Mix" and "Fry", checked by reading position
        // 1.
        ed.field(R.id.add_step_done).performClick();
        idle();
        RecyclerView steps = ed.e.findViewById(R.id.recipe_steps);
        steps.measure(0, 0);
        steps.layout(0, 0, 720, 2000);
        assertEquals("Fry", ((TextView) steps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recipe_step)).getText().toString());
        steps.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        android.app.AlertDialog stepDialog = (android.app.AlertDialog) dialog(ed.e, "editStep");
        ((TextView) stepDialog.findViewById(R.id.text_entry)).setText("Mix well");
        stepDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ed.menu(R.id.action_done);
        ed.returnToList();

        // a second recipe, without a name
        ed = addRecipe();
        // Saved with notes only, so it is stored with an empty name and found below by saved("").
        ed.type(R.id.recipe_notes, "to name later");
        ed.menu(R.id.action_done);
        ed.returnToList();

        Recipe pancakes = saved("Pancakes");
        assertEquals("Sunday", pancakes.getNotes());
        assertEquals("4 servings", pancakes.getRecipeYield());
        assertEquals("https://cook.example/pancakes", pancakes.getReference());
        assertEquals(15, pancakes.getPrepTime());
        assertEquals(65, pancakes.getCookTime());
        assertEquals(80, pancakes.getTotalTime());
        assertEquals(2, pancakes.getIngredients().size());
        assertEquals("eggs", pancakes.getIngredients().get(0).name);
        assertEquals("rye flour", pancakes.getIngredients().get(1).name);
        assertEquals(2f, pancakes.getIngredients().get(1).quantity, 0f);
        assertEquals(2, pancakes.getSteps().size());
        assertEquals("Mix well", pancakes.getSteps().get(0).step);
        assertEquals("Fry", pancakes.getSteps().get(1).step);
        assertEquals("to name later", saved("").getNotes());
        // Two recipes in Database: the named one and the unnamed one.
        assertEquals(2, db().recipeCount());
        // The empty name sorts before "Pancakes" under the default name order.
        assertEquals(Arrays.asList("", "Pancakes"), shown());
        // The row shows prep and total but not cook time, separated by "  /  ".
        assertEquals("Prep: 15 min  /  Total: 1 hr 20 min", rowText(row("Pancakes"), R.id.recipe_times));
        assertEquals("Sunday", rowText(row("Pancakes"), R.id.recipe_notes));

        // edit: the editor opens on the saved recipe; a new name and a shorter cook time
        ed = openRecipe("Pancakes");
        assertEquals(main.getString(R.string.edit_recipe), ed.e.getSupportActionBar().getTitle().toString());
        assertEquals("Pancakes", ed.text(R.id.recipe_name));
        assertEquals("1 hr 5 min", ed.text(R.id.cook_time));
        ed.type(R.id.recipe_name, "Crepes");
        ed.pickTime(R.id.cook_time, "CookTimePicker", 0, 4);
        // Rotating after the edits checks that the unsaved name and the 20 min cook time survive
        // recreation in the view model.
        ed.turn();
        assertEquals("Crepes", ed.text(R.id.recipe_name));
        assertEquals("20 min", ed.text(R.id.cook_time));
        ed.menu(R.id.action_done);
        ed.returnToList();
        // A rename replaces the entry rather than adding one, so the old name is gone.
        assertNull(saved("Pancakes"));
        Recipe crepes = saved("Crepes");
        // The id stays the same across the rename, so the edited recipe keeps its identity.
        assertEquals(pancakes.getId(), crepes.getId());
        assertEquals(20, crepes.getCookTime());
        // Prep 15 plus the new cook 20 gives a total of 35.
        assertEquals(35, crepes.getTotalTime());
        assertEquals(2, db().recipeCount());
        assertEquals(Arrays.asList("", "Crepes"), shown());
        // Advancing past the sync delay makes the timer write the bin, which must hold both
        // recipes.
        Map<String, Object> synced = syncedRecipes();
        assertEquals(2, synced.size());
        // The bin entry is keyed by the id's value and already carries the new total of 35.
        assertEquals(35, Recipe.fromJSON((String) synced.get(crepes.getId().value)).getTotalTime());
    }

    /** Job 16: the list, search, and sort by each kind of field in both directions. */
    @Test
    public void listSearchAndSortRecipes() {
        startOnRecipes();
        // Prep/cook in minutes: banana bread 10/60, Apple pie 30/45, cherry jam 20/0; the default
        // order is by name, ascending.
        addRecipe("banana bread", 0, 2, 1, 0);
        addRecipe("Apple pie", 0, 6, 0, 9);
        addRecipe("cherry jam", 0, 4, 0, 0);
        assertEquals(Arrays.asList("Apple pie", "banana bread", "cherry jam"), shown());

        shadowOf(main).clickMenuItem(R.id.action_sort_recipes);
        idle();
        android.app.AlertDialog sort = (android.app.AlertDialog) dialog(main, "RecipeSortDialog");
        // The dialog opens on the current choice, name, before cook time and descending are
        // picked.
        assertEquals(R.id.sort_by_name, ((RadioGroup) sort.findViewById(R.id.sort_options)).getCheckedRadioButtonId());
        ((RadioGroup) sort.findViewById(R.id.sort_options)).check(R.id.sort_by_cook_time);
        ((RadioGroup) sort.findViewById(R.id.sort_direction)).check(R.id.sort_descending);
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Cook time descending: banana bread 60, Apple pie 45, and cherry jam with no cook time
        // after them.
        idle();
        // longest cook time first; no cook time comes last
        assertEquals(Arrays.asList("banana bread", "Apple pie", "cherry jam"), shown());

        shadowOf(main).clickMenuItem(R.id.action_sort_recipes);
        idle();
        sort = (android.app.AlertDialog) dialog(main, "RecipeSortDialog");
        // Reopened, the dialog shows the choice applied last time, so the sort method and
        // direction are kept state.
        assertEquals(R.id.sort_by_cook_time, ((RadioGroup) sort.findViewById(R.id.sort_options)).getCheckedRadioButtonId());
        assertEquals(R.id.sort_descending, ((RadioGroup) sort.findViewById(R.id.sort_direction)).getCheckedRadioButtonId());
        ((RadioGroup) sort.findViewById(R.id.sort_options)).check(R.id.sort_by_total_time);
        ((RadioGroup) sort.findViewById(R.id.sort_direction)).check(R.id.sort_ascending);
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Total time ascending: cherry jam 20, banana bread 70, Apple pie 75.
        assertEquals(Arrays.asList("cherry jam", "banana bread", "Apple pie"), shown());

        SearchView search = main.findViewById(R.id.recipe_search);
        // "PIE" matches "Apple pie", so the search does not care about case; an empty query shows
        // all three again in the current order.
        search.setQuery("PIE", false);
        idle();
        assertEquals(Arrays.asList("Apple pie"), shown());
        search.setQuery("", false);
        idle();
        assertEquals(Arrays.asList("cherry jam", "banana bread", "Apple pie"), shown());

        // the order is kept for the next start
        app.pause().stop().destroy();
        // After destroy and a fresh start, the total-time ascending order still applies, so the
        // choice is stored, not only held by the activity.
        startOnRecipes();
        assertEquals(Arrays.asList("cherry jam", "banana bread", "Apple pie"), shown());
    }

    /** Job 18: delete a recipe from its editor; the tab removes it and its uploaded photo. */
    @Test
    public void deleteRecipeWithItsPhoto() throws Exception {
        startOnRecipes();
        addRecipe("Soup", 0, 2, 0, 6);
        addRecipe("Salad", 0, 3, 0, 0);
        Editor ed = openRecipe("Soup");
        // A gallery photo is added to an existing recipe and saved, which starts the upload.
        photoFromFile(ed, image("soup.png"));
        ed.menu(R.id.action_done);
        ed.returnToList();
        // The upload runs in the background; waiting for a hosted URL ensures the delete below has
        // an uploaded file to remove.
        await(() -> hosted(saved("Soup").getImage()));
        String photo = saved("Soup").getImage();

        ed = openRecipe("Soup");
        ed.menu(R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        ed.returnToList();
        assertNull(saved("Soup"));
        // Deleting the recipe also deletes its uploaded photo file.
        assertFalse(new File(Uri.parse(photo).getPath()).exists());
        assertEquals(1, db().recipeCount());
        assertEquals(Arrays.asList("Salad"), shown());
        // The synced bin drops the deleted recipe, so the store keeps only Salad.
        assertEquals(Arrays.asList("Salad"), syncedNames());
    }

    /** Job 18: back with unsaved edits asks first; discarding keeps the saved recipe. */
    @Test
    public void discardUnsavedEdits() {
        startOnRecipes();
        Editor ed = addRecipe();
        // Delete is hidden on a new, unsaved recipe.
        assertFalse(deleteShown(ed));
        // With nothing typed, back closes the editor at once, with no dialog.
        ed.e.onBackPressed();
        assertTrue(ed.e.isFinishing());
        ed.returnToList();
        addRecipe("Stew", 0, 3, 1, 0);
        addRecipe("Chowder", 0, 3, 0, 0);

        // no edits: back closes at once, and done returns nothing to save
        ed = openRecipe("Stew");
        assertTrue(deleteShown(ed));
        ed.menu(R.id.action_done);
        // Done with no changes returns RESULT_CANCELED, so the tab has nothing to save.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ed.e).getResultCode());
        ed.returnToList();

        ed = openRecipe("Stew");
        ed.type(R.id.recipe_name, "Goulash");
        ed.e.onBackPressed();
        // The negative answer keeps the editor open with the unsaved name still typed.
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The positive answer on the second back discards the edit, so Stew keeps its 60-minute
        // cook time and no Goulash is saved.
        assertFalse(ed.e.isFinishing());
        assertEquals("Goulash", ed.text(R.id.recipe_name));
        ed.e.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        ed.returnToList();
        assertNull(saved("Goulash"));
        assertEquals(60, saved("Stew").getCookTime());
        assertEquals(Arrays.asList("Chowder", "Stew"), shown());
    }

    /** Job 19: a photo from the camera, rotated, saved (uploaded), then deleted. */
    @Test
    public void recipePhotoFromCameraRotateAndDelete() throws Exception {
        // The camera option depends on the device reporting a camera, so the feature is set before
        // the app starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        startOnRecipes();
        addRecipe("Bagels", 0, 2, 0, 4);
        Editor ed = addRecipe();
        ed.type(R.id.recipe_name, "Toast");
        android.app.Dialog photos = photoDialog(ed);
        // Without a photo the dialog hides delete.
        assertEquals(View.GONE, photos.findViewById(R.id.delete_photo).getVisibility());
        photos.findViewById(R.id.photo_from_camera).performClick();
        idle();
        allow(ed.e);
        ShadowActivity.IntentForResult camera = shadowOf(ed.e).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent carries a FileProvider URI to write to, under the app's authority.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.syterel.groceryproapp.fileprovider", output.getAuthority());
        // the camera writes its picture to the file behind the FileProvider uri ("files" = the app's files folder)
        File shot = new File(RuntimeEnvironment.getApplication().getFilesDir(), output.getPath().substring("/files/".length()));
        // The editor has already created the target file before launching the camera.
        assertTrue(shot.isFile());
        // A real PNG is copied over that file, playing the camera's part of writing the picture.
        java.nio.file.Files.copy(image("camera.png").toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // With EXTRA_OUTPUT the picture is already in the file, so the result comes back with no
        // data intent.
        shadowOf(ed.e).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        String taken = ed.recipe().getImage();
        // The taken photo stays a local file: URI with content until the recipe is saved.
        assertTrue(taken, taken.startsWith("file:") && new File(Uri.parse(taken).getPath()).length() > 0);
        // the dialog, opened again, shows the photo with its rotate and delete buttons
        photos = photoDialog(ed);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.delete_photo).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.rotate_image_right).getVisibility());
        photos.findViewById(R.id.rotate_image_right).performClick();
        // Rotation is written asynchronously to a new file, so the image string changes; waiting
        // on that avoids reading the old file.
        await(() -> !ed.recipe().getImage().equals(taken));
        assertTrue(new File(Uri.parse(ed.recipe().getImage()).getPath()).length() > 0);
        ((android.app.AlertDialog) photos).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Done saves the rotated local photo; the tab then uploads it, which hosted() later
        // detects.
        ed.menu(R.id.action_done);
        ed.returnToList();
        await(() -> hosted(saved("Toast").getImage()));
        String uploaded = saved("Toast").getImage();

        Editor ed2 = openRecipe("Toast");
        photos = photoDialog(ed2);
        photos.findViewById(R.id.delete_photo).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming delete in the photo dialog clears the image to an empty string in the
        // editor's recipe.
        assertEquals("", ed2.recipe().getImage());
        ed2.menu(R.id.action_done);
        ed2.returnToList();
        assertEquals("", saved("Toast").getImage());
        // The uploaded file is removed asynchronously after the save, hence the wait.
        await(() -> !new File(Uri.parse(uploaded).getPath()).exists());
        // Bagels never had a photo and keeps an empty image.
        assertEquals("", saved("Bagels").getImage());
        assertEquals(Arrays.asList("Bagels", "Toast"), shown());
    }

    /** Job 21: open a recipe's link; clear its usage history. */
    @Test
    public void openLinkAndClearHistory() {
        startOnRecipes();
        addRecipe("Curry", 0, 2, 0, 4);
        Editor ed = addRecipe();
        ed.type(R.id.recipe_name, "Chili");
        ed.type(R.id.recipe_reference, "https://cook.example/chili");
        ed.menu(R.id.action_done);
        ed.returnToList();
        // Adding Chili to the menu records today as its last use, which the row's history line
        // then shows.
        row("Chili").findViewById(R.id.add_to_menu).performClick();
        idle();
        assertEquals(AppClock.clock.today(), saved("Chili").getLastUsed());
        assertEquals(main.getString(R.string.last_used_today), rowText(row("Chili"), R.id.recipe_history));

        ed = openRecipe("Chili");
        assertEquals(View.VISIBLE, ed.field(R.id.go_to_link).getVisibility());
        ed.field(R.id.go_to_link).performClick();
        // The link button starts an ACTION_VIEW intent whose data is the saved reference URL.
        Intent view = shadowOf(ed.e).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cook.example/chili", view.getDataString());

        ed.field(R.id.clear_history).performClick();
        // Clearing history asks first; after the positive answer and a save, last used and average
        // frequency are 0 and the history line is hidden.
        answer(DialogInterface.BUTTON_POSITIVE);
        ed.menu(R.id.action_done);
        ed.returnToList();
        assertEquals(0, saved("Chili").getLastUsed());
        assertEquals(0, saved("Chili").getAverageFrequency());
        assertEquals("", rowText(row("Chili"), R.id.recipe_history));
        // Chili sorts before Curry by name.
        assertEquals(Arrays.asList("Chili", "Curry"), shown());
    }

    /** Job 22: add recipes to the menu, up to the meal limit. */
    @Test
    public void addRecipesToTheMenu() {
        startOnRecipes();
        addRecipe("Tacos", 0, 2, 0, 4);
        addRecipe("Ramen", 0, 2, 0, 4);
        row("Tacos").findViewById(R.id.add_to_menu).performClick();
        idle();
        // One tap adds one meal holding the Tacos recipe and records Tacos in the history list.
        assertEquals(1, db().meals.size());
        Meal meal = db().meals.get(0);
        assertEquals("Tacos", meal.getRecipe().getName());
        assertTrue(db().historyRecipes.contains(saved("Tacos").getId()));
        assertEquals(AppClock.clock.today(), saved("Tacos").getLastUsed());
        // Only the recipe added gets today's date; Ramen's last use stays 0.
        assertEquals(0, saved("Ramen").getLastUsed());
        TextView snack = main.findViewById(com.google.android.material.R.id.snackbar_text);
        // The snackbar names the recipe and the menu's meal count after the add.
        assertEquals("Added Tacos to the menu (1 meals)", snack.getText().toString());
        assertEquals(main.getString(R.string.last_used_today), rowText(row("Tacos"), R.id.recipe_history));

        // Four more adds bring the menu to 5 meals.
        for (int i = 0; i < 4; i++) {
            row("Ramen").findViewById(R.id.add_to_menu).performClick();
            idle();
        }
        assertEquals(5, db().meals.size());
        row("Tacos").findViewById(R.id.add_to_menu).performClick();
        idle();
        // A sixth add is refused: the count stays 5 and a dialog shows the meal-limit message.
        assertEquals(5, db().meals.size());
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.at_meal_limit), ((TextView) limit.findViewById(android.R.id.message)).getText().toString());

        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottom_nav_menu);
        idle();
        // The menu tab's list shows the same 5 meals stored in Database.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.menu_list)).getAdapter().getItemCount());
    }

    // ---- rules ----

    /** Each sort method in both directions; missing values sort last, ties go by name. */
    @Test
    public void sortOrdersAndDirection() {
        // Dates are day numbers from AppClock, so "used" values are counted back from today.
        int today = AppClock.clock.today();
        // JSON pT, cT and tT: a is 10/none/40, b none/30/none, c 5/30/none; a was used 20 days
        // ago, b 1, c today.
        Recipe a = recipe("{\"id\":\"a\",\"name\":\"A\",\"pT\":10,\"tT\":40,\"used\":" + (today - 20) + "}");
        Recipe b = recipe("{\"id\":\"b\",\"name\":\"b\",\"cT\":30,\"used\":" + (today - 1) + ",\"count\":3,\"ss\":10}");
        Recipe c = recipe("{\"id\":\"c\",\"name\":\"c\",\"cT\":30,\"pT\":5,\"used\":" + today + ",\"count\":2,\"ss\":14}");
        // The asserts fix b's average frequency at 5 (ss 10, count 3) and c's at 14 (ss 14, count
        // 2); a, with neither, gives 0.
        assertEquals(5, b.getAverageFrequency());
        assertEquals(14, c.getAverageFrequency());
        assertEquals(0, a.getAverageFrequency());
        // Name order "A b c" ascending, simply reversed descending.
        assertOrder("A b c", "c b A", RecipeNameComparator::new, a, b, c);
        // Cook time: a has none and stays last both ways; b and c tie at 30, ordered b then c
        // ascending and c then b descending.
        assertOrder("b c A", "c b A", RecipeCookTimeComparator::new, a, b, c);
        // Prep: c 5 and a 10 swap with direction, while b, with none, stays last.
        assertOrder("c A b", "A c b", RecipePrepTimeComparator::new, a, b, c);
        // Only a carries tT, so b and c count as missing: a leads both ways and the tied pair
        // follows in name order, reversed when descending.
        assertOrder("A b c", "A c b", RecipeTotalTimeComparator::new, a, b, c);
        // Ascending last-used puts the most recent first: c today, b yesterday, a 20 days ago.
        assertOrder("c b A", "A b c", RecipeLastUsedComparator::new, a, b, c);
        // Frequency: b 5 before c 14 ascending; a's 0 counts as missing and stays last both ways.
        assertOrder("b c A", "c b A", RecipeFrequencyComparator::new, a, b, c);
    }

    private static void assertOrder(String ascending, String descending,
                                    java.util.function.Function<Boolean, Comparator<Recipe>> comparator, Recipe... recipes) {
        // Each comparator is built once per direction, true for ascending, and must give its own
        // expected order.
        for (boolean asc : new boolean[]{true, false}) {
            List<Recipe> sorted = new ArrayList<>(Arrays.asList(recipes));
            // The list is copied each pass, so the descending pass sorts the original order, not
            // the ascending result.
            sorted.sort(comparator.apply(asc));
            StringBuilder names = new StringBuilder();
            for (Recipe r : sorted) {
                names.append(names.length() == 0 ? "" : " ").append(r.getName());
            }
            assertEquals(asc ? ascending : descending, names.toString());
        }
    }

    /** Times: text shown for minutes, the picker's hours and 5-minute steps, deleting a time, usage text. */
    @Test
    public void timeFormatting() {
        // cT 97 shows as "1 hr 37 min"; pT given as the duration string "PT45M" reads as 45
        // minutes; tT 120 shows as "2 hr" with no minute part.
        Recipe r = recipe("{\"id\":\"t\",\"name\":\"Roast\",\"cT\":97,\"pT\":\"PT45M\",\"tT\":120}");
        assertEquals("1 hr 37 min", r.getFormattedCookTime("hr", "min"));
        assertEquals("45 min", r.getFormattedPrepTime("hr", "min"));
        assertEquals("2 hr", r.getFormattedTotalTime("hr", "min"));
        // A recipe with no cook time formats to empty text.
        assertEquals("", new Recipe().getFormattedCookTime("hr", "min"));
        // A negative time is held at 0, and the total drops by the old 45 prep, from 120 to 75.
        r.updatePrepTime(-5);
        assertEquals(0, r.getPrepTime());
        assertEquals(75, r.getTotalTime());

        // the editor, opened on that recipe as the tab opens it: the picker shows 1 h and the 35 entry
        EditRecipe e = Robolectric.buildActivity(EditRecipe.class, new Intent().putExtra("OLD_RECIPE", r)).setup().get();
        await(() -> !e.isLoading());
        e.findViewById(R.id.cook_time).performClick();
        idle();
        android.app.AlertDialog picker = (android.app.AlertDialog) dialog(e, "CookTimePicker");
        NumberPicker hours = picker.findViewById(R.id.pick_higher);
        NumberPicker minutes = picker.findViewById(R.id.pick_lower);
        // 97 minutes shows as 1 on the hour picker and the "35" entry on the 5-minute picker.
        assertEquals(1, hours.getValue());
        // The hour picker goes up to 48.
        assertEquals(48, hours.getMaxValue());
        assertEquals("35", minutes.getDisplayedValues()[minutes.getValue()]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 hr 35 min", ((TextView) e.findViewById(R.id.cook_time)).getText().toString());
        // Confirming sets cook to 95 minutes, 2 less than 97, so the total goes from 75 to 73.
        assertEquals(73, e.getViewModel().recipe.getTotalTime());
        // deleting the time: the picker's delete button, then confirm
        e.findViewById(R.id.cook_time).performClick();
        // The picker's delete button opens a confirm dialog; a positive answer clears the field
        // and sets cook time to 0.
        idle();
        ((android.app.AlertDialog) dialog(e, "CookTimePicker")).findViewById(R.id.delete_timer).performClick();
        idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", ((TextView) e.findViewById(R.id.cook_time)).getText().toString());
        assertEquals(0, e.getViewModel().recipe.getCookTime());

        Application c = RuntimeEnvironment.getApplication();
        // The last argument drops the count: 1 day is "1 day" with it and "day" without.
        assertEquals("1 day", RecipeListViewModel.formatElapsed(c, 1, false));
        assertEquals("day", RecipeListViewModel.formatElapsed(c, 1, true));
        // 29 days is "4 weeks", and 59 days without a count is "month".
        assertEquals("4 weeks", RecipeListViewModel.formatElapsed(c, 29, false));
        assertEquals("month", RecipeListViewModel.formatElapsed(c, 59, true));
        int today = AppClock.clock.today();
        Recipe used = recipe("{\"id\":\"u\",\"used\":" + (today - 10) + ",\"count\":3,\"ss\":14}");
        // Used 10 days ago reads "1 week ago"; ss 14 over count 3 reads "about every week".
        assertEquals("Last used 1 week ago (about every week)", RecipeListViewModel.getLastUsedText(c, used));
        // A recipe never used gives empty history text.
        assertEquals("", RecipeListViewModel.getLastUsedText(c, new Recipe()));
    }

    /** Recipes fill bins of 15 and the free tier has one: "add" is refused at 15, a recipe saved past it is dropped with a message, a deleted one frees its place. */
    @Test
    public void recipeBinsAndLimit() {
        startOnRecipes();
        Database db = db();
        // 14 recipes are saved straight to Database, one below the single 15-recipe bin.
        for (int i = 0; i < 14; i++) {
            Recipe r = new Recipe();
            r.setName("R" + i);
            assertTrue(db.saveRecipe(r, null));
        }
        Editor ed = addRecipe();
        ed.type(R.id.recipe_name, "Late");
        Recipe synced = new Recipe(); // the 15th arrives meanwhile (another device)
        synced.setName("Synced");
        assertTrue(db.saveRecipe(synced, null));
        // When the editor's recipe is saved, the bin is already full with Synced as the fifteenth.
        ed.menu(R.id.action_done);
        ed.returnToList();
        // The late recipe is dropped, the count stays 15 and a dialog shows the recipe-limit
        // message.
        assertNull(saved("Late"));
        assertEquals(15, db.recipeCount());
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.at_recipe_limit), ((TextView) limit.findViewById(android.R.id.message)).getText().toString());
        limit.dismiss();

        shadowOf(main).clickMenuItem(R.id.action_add_recipe);
        idle();
        // At the limit, add starts no editor and shows a new dialog in place of the one dismissed.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNotEquals(limit, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a deleted recipe frees its place in the bin
        Recipe gone = saved("R3");
        // The tab's result handler, given a delete result for R3, removes it and frees its place.
        main.getRecipeListFragment().handleRecipeResult(new Intent().putExtra("OLD_RECIPE", gone).putExtra("DELETE_RECIPE", true));
        Recipe next = new Recipe();
        assertTrue(db.saveRecipe(next, null));
        // A new recipe takes bin 0 and brings the count back to 15.
        assertEquals(0, next.getBin());
        assertEquals(15, db.recipeCount());
    }
}
