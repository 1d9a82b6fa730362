package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;
import com.syterel.groceryproapp.models.Recipe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.grocery.core.GroceryList;
import app.grocery.core.RecipeStep;

/** The menu and meals (jobs.md no. 24-28), run from the app's start with three meals made from recipes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MenuTest {
    private MainActivity main;
    private Database db;
    /**
     * Kept so leave() can hand the editor's result back to the menu under the intent it was
     * started with.
     */
    private Intent mealIntent;
    /**
     * Kept so a test can recreate the editor, as when the device turns.
     */
    private ActivityController<MealActivity> mealScreen;

    /** A fresh install: new FirebaseApp (signed out) and no Database yet. */
    @Before
    public void freshInstall() throws Exception {
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Clearing the static instance makes Database.getInstance build a new one for this test.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A snackbar still up times out, so the next test's snackbar is not queued behind it (SnackbarManager is static). */
    @After
    public void letTheSnackbarGo() {
        // 4 s outlasts a long snackbar of 2.75 s.
        idleFor(4000);
    }

    /**
     * Starts the app, makes three recipes (pasta: 2 cups flour, 1 egg, a step with a 90 s timer; pancakes:
     * 1 cup flour, 2 eggs, milk, with a web link; toast: no ingredients), adds each to the menu from the
     * recipes tab and opens the menu tab.
     */
    private void startWithThreeMeals() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        db = Database.getInstance(main);
        // Recipes are saved only after every section has loaded.
        await(db::isFullyLoaded);
        db.saveRecipe(recipe("Pasta", "", new String[] {"2 cups flour", "1 egg"}, "Boil water", 0, "Cook pasta", 90), main);
        db.saveRecipe(recipe("Pancakes", "https://example.com/pancakes", new String[] {"1 cup flour", "2 eggs", "milk"}), main);
        db.saveRecipe(recipe("Toast", "Grandma's book", new String[0]), main);
        select(R.id.bottom_nav_recipes);
        RecyclerView recipes = main.findViewById(R.id.recipe_list);
        for (String name : new String[] {"Pasta", "Pancakes", "Toast"}) {
            // The looper runs after each tap, so the meals are added in this order; the order
            // assertions depend on it.
            row(recipes, name).findViewById(R.id.add_to_menu).performClick();
            idle();
        }
        select(R.id.bottom_nav_menu);
        // The menu rows appear only after the adapter lays them out.
        await(() -> menuList().getChildCount() == 3);
    }

    /**
     * Steps come in pairs of text and timer seconds. "Cook pasta", 90 is a step with a 90 s timer.
     * An odd count fails with ArrayIndexOutOfBoundsException, and a pair of the wrong types with
     * ClassCastException.
     */
    private static Recipe recipe(String name, String reference, String[] ingredients, Object... steps) {
        Recipe r = new Recipe();
        r.setName(name);
        r.setReference(reference);
        for (String i : ingredients) r.getIngredients().add(new ListItem(i));
        for (int i = 0; i < steps.length; i += 2) r.getSteps().add(new RecipeStep((String) steps[i], (Integer) steps[i + 1]));
        return r;
    }

    private void select(int tab) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(tab);
        idle();
    }

    private RecyclerView menuList() {
        return main.findViewById(R.id.menu_list);
    }

    /** The row of a recycler view whose title reads the given text. */
    private static View row(RecyclerView list, String title) {
        // Only rows that are laid out as child views are searched; a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.recipe_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    /** Titles of the menu rows as shown, top to bottom. */
    private List<String> shownMeals() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = menuList();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.recipe_title)).getText().toString());
        }
        return titles;
    }

    /** Names of the meals in Database, in order. */
    private List<String> storedMeals() {
        List<String> names = new ArrayList<>();
        for (Meal m : db.meals) names.add(m.getRecipe().getName());
        return names;
    }

    /** A finger swipes the row across most of the list's width (left when leftwards). */
    private static void swipe(RecyclerView list, View row, boolean leftwards) {
        float y = row.getTop() + row.getHeight() / 2f;
        // From 90% to 10% of the width when leftwards. A 720 px wide list goes from 648 to 72 px.
        float from = list.getWidth() * (leftwards ? 0.9f : 0.1f);
        float to = list.getWidth() * (leftwards ? 0.1f : 0.9f);
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, from, y);
        // Ten moves 10 ms apart give the touch helper a speed as well as a distance. The finger
        // lifts at 110 ms.
        for (int i = 1; i <= 10; i++) {
            touch(list, down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y);
        }
        touch(list, down, down + 110, MotionEvent.ACTION_UP, to, y);
        // Lets the swipe-away animation and the removal it triggers finish.
        idleFor(2000);
    }

    /** A finger long-presses the row and drags it down just past the bottom of the target row. */
    private static void drag(RecyclerView list, View row, View target) {
        float x = list.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Moves the row's bottom 10 px past the target's bottom. A row ending at 200 px and a
        // target ending at 400 px give dy = 210.
        float dy = target.getBottom() - row.getBottom() + 10;
        long down = SystemClock.uptimeMillis();
        touch(list, down, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding 800 ms is longer than the default 500 ms long-press timeout, so the drag starts.
        idleFor(800);
        // The clock moved on during the hold, so the move times are counted from now.
        long t = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++) {
            touch(list, down, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f);
            // The looper runs between moves so the rows can swap as the dragged one passes.
            idleFor(20);
        }
        touch(list, down, t + 220, MotionEvent.ACTION_UP, x, y + dy);
        idleFor(2000);
    }

    /** Clicks "undo" on the snackbar the app shows. */
    private void undo() {
        // The action button id comes from the Material library's snackbar layout.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idleFor(1000);
    }

    /** The shown dialog fragment's dialog, by the tag the app shows it with. */
    private android.app.AlertDialog dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        // Runs the looper first so a dialog fragment committed by the tap has been added.
        idle();
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, f);
        return (android.app.AlertDialog) f.getDialog();
    }

    private static void press(android.app.AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /** Types a name into an "add item" field and taps its done button. */
    private static void addItem(View root, String name) {
        ((TextView) root.findViewById(R.id.add_item)).setText(name);
        root.findViewById(R.id.add_item_done).performClick();
        idle();
    }

    /** The items of the first shopping list (the one the add dialogs select), as shown text. */
    private Set<String> listItems() {
        // The first entry of listNames() is the list the add dialogs select; its second value is
        // the key getList takes.
        GroceryList list = db.getList(db.listNames().get(0).second);
        Set<String> items = new TreeSet<>();
        // Collects items from every category section. The TreeSet sorts them and merges equal
        // texts, so assertions do not depend on section order.
        list.itemsByCategory.values().forEach(section -> section.forEach(i -> items.add(i.getDisplayText())));
        return items;
    }

    private static List<String> texts(List<ListItem> items) {
        List<String> texts = new ArrayList<>();
        for (ListItem i : items) texts.add(i.getDisplayText());
        return texts;
    }

    private Meal storedMeal(String name) {
        for (Meal m : db.meals) if (m.getRecipe().getName().equals(name)) return m;
        throw new AssertionError("no meal " + name);
    }

    /** The app goes to the background (its last activity stops): Database writes its changes out. */
    private static void stopApp() {
        // ON_START comes first because the registry notifies observers only on a change of state.
        // An ON_STOP alone, from a state that is not started, would change nothing.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        idle();
    }

    /** The user's document in the Firestore stand-in, or the document at the given path under it. */
    private DocumentSnapshot cloud(String... path) {
        // The user's document is users/<uid>.
        DocumentReference doc = FirebaseFirestore.getInstance().collection("users").document(db.storage.getUid());
        // The path is read as collection and document pairs. ("meals", "meal_list") gives
        // users/<uid>/meals/meal_list.
        for (int i = 0; i < path.length; i += 2) doc = doc.collection(path[i]).document(path[i + 1]);
        return doc.get().getResult();
    }

    /** Meal names in the Firestore stand-in's meal list. */
    private List<String> cloudMeals() {
        List<String> names = new ArrayList<>();
        // The field holds each meal as a JSON string, in menu order.
        for (Object json : (List<?>) cloud("meals", "meal_list").get("meal_list")) {
            names.add(Meal.fromJSON((String) json).getRecipe().getName());
        }
        return names;
    }

    /** Item texts of a list field (pantry, staples) of the user's document in the Firestore stand-in. */
    private List<String> cloudItems(String field) {
        List<ListItem> items = new ArrayList<>();
        for (Object json : (List<?>) cloud().get(field)) items.add(ListItem.fromJSON((String) json));
        return texts(items);
    }

    private static void touch(View view, long down, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Returns the event to the pool once it has been dispatched.
        e.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Bound of 300 rounds of 10 ms, about 3 s.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Opens the editor of a meal from its menu row. */
    private MealActivity openMeal(String name) {
        row(menuList(), name).performClick();
        // The row tap starts the editor for a result. The intent is taken so the editor can be
        // built from it and its result routed back.
        mealIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        mealScreen = Robolectric.buildActivity(MealActivity.class, mealIntent).setup();
        return mealScreen.get();
    }

    /** Leaves the meal's editor by "back"; the menu gets its result. */
    private void leave(MealActivity meal) {
        meal.onBackPressed();
        // A started activity is not actually launched here, so the editor's result code and data
        // are handed to the menu by hand.
        shadowOf(main).receiveResult(mealIntent, shadowOf(meal).getResultCode(), shadowOf(meal).getResultIntent());
        idle();
    }

    /** Scales the meal in its editor by the option at the given spinner position, typing the custom amount if given. */
    private void scale(MealActivity meal, int option, String custom) {
        meal.findViewById(R.id.scale_meal).performClick();
        android.app.AlertDialog scaling = dialog(meal, "mealScaling");
        ((Spinner) scaling.findViewById(R.id.scaling_options)).setSelection(option);
        // The looper runs after the selection so the dialog reacts to it before any custom amount
        // is typed.
        idle();
        if (custom != null) ((TextView) scaling.findViewById(R.id.custom_scaling)).setText(custom);
        press(scaling, DialogInterface.BUTTON_POSITIVE);
    }

    /** The ingredient rows of a list as shown. */
    private static List<String> shownIngredients(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.ingredient_name)).getText().toString());
        }
        return texts;
    }

    /** Job 24: the menu shows the three meals; a swipe removes one (undo puts it back); a drag reorders. */
    @Test
    public void showRemoveWithUndoAndReorder() {
        startWithThreeMeals();
        assertEquals(List.of("Pasta", "Pancakes", "Toast"), shownMeals());
        assertEquals(List.of("Pasta", "Pancakes", "Toast"), storedMeals());

        swipe(menuList(), row(menuList(), "Pancakes"), true);
        assertEquals(List.of("Pasta", "Toast"), storedMeals());
        assertEquals(List.of("Pasta", "Toast"), shownMeals());
        assertEquals(List.of("Pasta", "Toast"), cloudMeals());
        undo();
        assertEquals(List.of("Pasta", "Pancakes", "Toast"), storedMeals());
        assertEquals(List.of("Pasta", "Pancakes", "Toast"), shownMeals());

        drag(menuList(), row(menuList(), "Pasta"), row(menuList(), "Pancakes"));
        assertEquals(List.of("Pancakes", "Pasta", "Toast"), storedMeals());
        assertEquals(List.of("Pancakes", "Pasta", "Toast"), shownMeals());
        stopApp();
        assertEquals(List.of("Pancakes", "Pasta", "Toast"), cloudMeals());
    }

    /** Job 25: a tap on a meal opens its editor: add an ingredient, write notes, scale it by 2, open its link. */
    @Test
    public void editMeal() {
        startWithThreeMeals();
        MealActivity meal = openMeal("Pancakes");
        View content = meal.findViewById(R.id.content);
        assertEquals("Pancakes", ((TextView) meal.findViewById(R.id.recipe_title)).getText().toString());

        addItem(content, "butter");
        ((TextView) meal.findViewById(R.id.meal_notes)).setText("Sunday brunch");
        meal.findViewById(R.id.scale_meal).performClick();
        android.app.AlertDialog scaling = dialog(meal, "mealScaling");
        ((Spinner) scaling.findViewById(R.id.scaling_options)).setSelection(2); // "2"
        idle();
        press(scaling, DialogInterface.BUTTON_POSITIVE);
        mealScreen.recreate(); // the device turns: the editor keeps the edits
        meal = mealScreen.get();
        idle();
        RecyclerView ingredients = meal.findViewById(R.id.recipe_ingredients);
        // Pancakes' 1 cup of flour, doubled.
        assertEquals("flour (2 cups)", ((TextView) ingredients.getChildAt(0).findViewById(R.id.ingredient_name)).getText().toString());

        assertEquals(View.VISIBLE, meal.findViewById(R.id.go_to_link).getVisibility());
        meal.findViewById(R.id.go_to_link).performClick();
        Intent link = shadowOf(meal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/pancakes", link.getDataString());

        leave(meal);
        Meal stored = storedMeal("Pancakes");
        // Times 2: flour 1 → 2 cups, eggs 2 → 4, milk with no amount counts as 1 → 2. Butter was
        // added before scaling, so it too becomes 2.
        assertEquals(List.of("flour (2 cups)", "eggs (4)", "milk (2)", "butter (2)"), texts(stored.getIngredients()));
        assertEquals("Sunday brunch", stored.getNotes());
        assertEquals("Sunday brunch", ((TextView) row(menuList(), "Pancakes").findViewById(R.id.meal_notes)).getText().toString());
    }

    /** Job 26: the cooking screen of a meal: check off an ingredient and the steps; a step's timer counts down. */
    @Test
    public void cookingInstructions() {
        startWithThreeMeals();
        assertEquals(View.GONE, row(menuList(), "Toast").findViewById(R.id.show_instructions).getVisibility());
        row(menuList(), "Pasta").findViewById(R.id.show_instructions).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        CookingInstructions cook = Robolectric.buildActivity(CookingInstructions.class, open).setup().get();
        RecyclerView steps = cook.findViewById(R.id.step_list);
        RecyclerView ingredients = cook.findViewById(R.id.ingredient_list);
        TextView timer = cook.findViewById(R.id.timer_status);
        assertEquals(2, steps.getChildCount());

        // Checks the second ingredient of pasta, the egg.
        ingredients.getChildAt(1).performClick();
        steps.getChildAt(0).performClick();
        steps.getChildAt(1).performClick();
        idleFor(5500);
        // The timer counts in whole seconds: 5 ticks in 5.5 s leave 90000 − 5000 = 85000 ms.
        assertEquals(85000, cook.viewModel.stepTimers.get(1).remainingMillis);
        // Either reading is allowed, depending on whether the text was redrawn before or after the
        // last tick.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("Step 2: 1:2[56]")); // redrawn each second
        TextView first = steps.getChildAt(0).findViewById(R.id.recipe_step);
        assertTrue((first.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Runs well past the end of the timer.
        idleFor(90000);
        assertEquals("Step 2: time is up", timer.getText().toString());
        steps.getChildAt(1).performClick(); // unchecked: its timer is reset
        assertEquals(View.GONE, timer.getVisibility());

        cook.findViewById(R.id.done).performClick();
        // Done closes the cooking screen.
        assertTrue(cook.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(cook).getResultCode(), shadowOf(cook).getResultIntent());
        idle();
        Meal stored = storedMeal("Pasta");
        // The second tap unchecked step 2, so only step 1 stays checked. Only the egg is checked
        // among the ingredients.
        assertTrue(stored.getStepState(0) && !stored.getStepState(1));
        assertTrue(stored.getIngredientState(1) && !stored.getIngredientState(0));

        // From the meal's editor: the steps checked there come back to the editor and, on leaving it, to the menu.
        MealActivity pasta = openMeal("Pasta");
        pasta.findViewById(R.id.view_instructions).performClick();
        Intent open2 = shadowOf(pasta).getNextStartedActivityForResult().intent;
        cook = Robolectric.buildActivity(CookingInstructions.class, open2).setup().get();
        ((RecyclerView) cook.findViewById(R.id.step_list)).getChildAt(1).performClick();
        cook.findViewById(R.id.done).performClick();
        shadowOf(pasta).receiveResult(open2, shadowOf(cook).getResultCode(), shadowOf(cook).getResultIntent());
        leave(pasta);
        // Step 1 was checked in the first session and step 2 here, so both are kept.
        assertTrue(storedMeal("Pasta").getStepState(0) && storedMeal("Pasta").getStepState(1));
    }

    /**
     * Job 27: a meal's ingredients go to the first list (the one swiped away goes to the pantry) and the meal is
     * marked added; then all meals' ingredients, less the pantry's, are added at once.
     */
    @Test
    public void addIngredientsToList() {
        startWithThreeMeals();
        row(menuList(), "Pasta").findViewById(R.id.add_to_menu).performClick();
        android.app.AlertDialog adder = dialog(main, "selectMealIngredients");
        RecyclerView ingredients = adder.findViewById(R.id.ingredients);
        swipe(ingredients, ingredients.getChildAt(1), true); // egg: in the pantry
        press(adder, DialogInterface.BUTTON_POSITIVE);
        // Only flour reaches the list; the egg swiped into the pantry does not.
        assertEquals(Set.of("flour (2 cups)"), listItems());
        assertEquals(List.of("egg"), texts(db.getPantry()));
        assertTrue(storedMeal("Pasta").getAdded());
        assertEquals(View.VISIBLE, row(menuList(), "Pasta").findViewById(R.id.added_badge).getVisibility());
        assertEquals(View.GONE, row(menuList(), "Toast").findViewById(R.id.added_badge).getVisibility());

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_all));
        adder = dialog(main, "selectMealIngredients");
        ingredients = adder.findViewById(R.id.ingredients);
        // Add-all also takes Pasta again: flour 2 + 1 = 3 cups. Eggs are left out for the egg in
        // the pantry, and Toast has nothing to add.
        assertEquals(2, ingredients.getChildCount()); // flour 3 cups, milk: the eggs are in the pantry
        // A rightward swipe drops the row without putting it in the pantry.
        swipe(ingredients, ingredients.getChildAt(1), false); // milk: not wanted, not in the pantry
        press(adder, DialogInterface.BUTTON_POSITIVE);
        // The list held 2 cups, plus 3 cups now, giving 5.
        assertEquals(Set.of("flour (5 cups)"), listItems());
        assertEquals(List.of("egg"), texts(db.getPantry()));
        for (Meal m : db.meals) assertTrue(m.getRecipe().getName(), m.getAdded());
        stopApp();
        assertEquals(List.of("egg"), cloudItems("pantry"));
    }

    /** Job 28: edit the weekly staples and the pantry, then add the staples to a list. */
    @Test
    public void pantryAndStaples() {
        startWithThreeMeals();
        main.findViewById(R.id.edit_staples).performClick();
        android.app.AlertDialog staples = dialog(main, "editStaples");
        addItem(staples.findViewById(R.id.ingredients).getRootView(), "coffee");
        addItem(staples.findViewById(R.id.ingredients).getRootView(), "2 bread");
        press(staples, DialogInterface.BUTTON_POSITIVE);
        // "2 bread" is read as bread with an amount of 2. The staples are kept in name order.
        assertEquals(List.of("bread (2)", "coffee"), texts(db.getStaples()));

        main.findViewById(R.id.edit_pantry).performClick();
        android.app.AlertDialog pantry = dialog(main, "editPantry");
        addItem(pantry.findViewById(R.id.ingredients).getRootView(), "salt");
        press(pantry, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("salt"), texts(db.getPantry()));

        main.findViewById(R.id.add_staples).performClick();
        press(dialog(main, "selectMealIngredients"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Set.of("bread (2)", "coffee"), listItems());
        // Adding staples does not mark any meal as added.
        for (Meal m : db.meals) assertFalse(m.getAdded());
        stopApp();
        assertEquals(List.of("bread (2)", "coffee"), cloudItems("staples"));
        assertEquals(List.of("salt"), cloudItems("pantry"));
    }

    /** Scaling: fixed fractions and a custom amount multiply every quantity; a custom amount that is not above 0 changes nothing. */
    @Test
    public void scalingQuantities() {
        startWithThreeMeals();
        MealActivity pasta = openMeal("Pasta");
        RecyclerView ingredients = pasta.findViewById(R.id.recipe_ingredients);
        scale(pasta, 4, null); // "1/3"
        // One third of 2 cups and of 1, shown with two decimals.
        assertEquals(List.of("flour (0.67 cups)", "egg (0.33)"), shownIngredients(ingredients));
        // An amount of 0 and a non-number both leave the quantities as they were.
        scale(pasta, 6, "0");
        scale(pasta, 6, "much");
        assertEquals(List.of("flour (0.67 cups)", "egg (0.33)"), shownIngredients(ingredients));
        scale(pasta, 6, "4.5");
        // Scaling multiplies the current amounts: 2 × 1/3 × 4.5 = 3 cups, 1 × 1/3 × 4.5 = 1.5
        // eggs.
        assertEquals(List.of("flour (3 cups)", "egg (1.5)"), shownIngredients(ingredients));
        leave(pasta);
        assertEquals(List.of("flour (3 cups)", "egg (1.5)"), texts(storedMeal("Pasta").getIngredients()));

        // The meal without ingredients: nothing to scale, no link; leaving it unchanged returns nothing.
        MealActivity toast = openMeal("Toast");
        assertEquals(View.VISIBLE, toast.findViewById(R.id.no_ingredients).getVisibility());
        assertEquals(View.GONE, toast.findViewById(R.id.go_to_link).getVisibility());
        assertEquals("Grandma's book", ((TextView) toast.findViewById(R.id.recipe_reference)).getText().toString());
        scale(toast, 0, null);
        toast.onBackPressed();
        // Nothing changed, so the editor returns RESULT_CANCELED and the menu gets no data.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(toast).getResultCode());
    }

    /**
     * Combining: the same ingredient in the same unit is added up (plurals too), another unit stays apart, and each
     * entry carries its source as a note when notes from the menu are on; the meal editor adds a repeated name to
     * the existing ingredient.
     */
    @Test
    public void combiningIngredients() {
        // Turns on notes from the menu, so each list entry records the meals and staples it came
        // from.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("com.syterel.grocerypro.ADD_NOTES_FROM_MENU", true).commit();
        startWithThreeMeals();
        MealActivity pancakes = openMeal("Pancakes");
        addItem(pancakes.findViewById(R.id.content), "1 egg");
        // "1 egg" is merged into the existing eggs: 2 + 1 = 3.
        assertEquals(List.of("flour (1 cup)", "eggs (3)", "milk"), shownIngredients(pancakes.findViewById(R.id.recipe_ingredients)));
        leave(pancakes);

        main.findViewById(R.id.edit_staples).performClick();
        android.app.AlertDialog staples = dialog(main, "editStaples");
        addItem(staples.findViewById(R.id.ingredients).getRootView(), "1 kg flour");
        press(staples, DialogInterface.BUTTON_POSITIVE);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_all));
        android.app.AlertDialog adder = dialog(main, "selectMealIngredients");
        // Flour in kg stays apart from flour in cups: 2 + 1 = 3 cups. Eggs add up to 1 + 3 = 4
        // under the singular name.
        assertEquals(List.of("flour (1 kg)", "flour (3 cups)", "egg (4)", "milk"), shownIngredients(adder.findViewById(R.id.ingredients)));
        press(adder, DialogInterface.BUTTON_POSITIVE);
        GroceryList list = db.getList(db.listNames().get(0).second);
        Set<String> items = new TreeSet<>();
        // Each entry's notes hold one line per source.
        list.itemsByCategory.values().forEach(section -> section.forEach(i -> items.add(i.getDisplayText() + " / " + i.notes)));
        assertEquals(new TreeSet<>(List.of("flour (1 kg) / Staples (1 kg)", "flour (3 cups) / Pasta (2 cups)\nPancakes (1 cup)",
                "egg (4) / Pasta (1)\nPancakes (3)", "milk / Pancakes (1)")), items);
    }

    /**
     * Pantry items: they are left out of what a meal adds; an ingredient swiped into the pantry leaves the staples,
     * and a staple added back leaves the pantry.
     */
    @Test
    public void pantryItems() {
        startWithThreeMeals();
        main.findViewById(R.id.edit_staples).performClick();
        android.app.AlertDialog staples = dialog(main, "editStaples");
        addItem(staples.findViewById(R.id.ingredients).getRootView(), "milk");
        addItem(staples.findViewById(R.id.ingredients).getRootView(), "coffee");
        press(staples, DialogInterface.BUTTON_POSITIVE);
        main.findViewById(R.id.edit_pantry).performClick();
        android.app.AlertDialog pantry = dialog(main, "editPantry");
        addItem(pantry.findViewById(R.id.ingredients).getRootView(), "egg");
        press(pantry, DialogInterface.BUTTON_POSITIVE);

        row(menuList(), "Pancakes").findViewById(R.id.add_to_menu).performClick();
        android.app.AlertDialog adder = dialog(main, "selectMealIngredients");
        RecyclerView ingredients = adder.findViewById(R.id.ingredients);
        // Pancakes' eggs are left out for the egg in the pantry. Milk is shown even though it is a
        // staple.
        assertEquals(List.of("flour (1 cup)", "milk"), shownIngredients(ingredients));
        swipe(ingredients, ingredients.getChildAt(1), true);
        press(adder, DialogInterface.BUTTON_POSITIVE);
        // Milk swiped into the pantry is also taken off the staples.
        assertEquals(List.of("egg", "milk"), texts(db.getPantry()));
        assertEquals(List.of("coffee"), texts(db.getStaples()));

        main.findViewById(R.id.edit_staples).performClick();
        staples = dialog(main, "editStaples");
        addItem(staples.findViewById(R.id.ingredients).getRootView(), "eggs");
        press(staples, DialogInterface.BUTTON_POSITIVE);
        // Adding "eggs" to the staples takes "egg" off the pantry; plural and singular match.
        assertEquals(List.of("milk"), texts(db.getPantry()));
        assertEquals(List.of("coffee", "eggs"), texts(db.getStaples()));
        stopApp();
        assertEquals(List.of("milk"), cloudItems("pantry"));
        assertEquals(List.of("coffee", "eggs"), cloudItems("staples"));
    }

    /** Undo of a meal removal: with every meal swiped away the menu shows its empty view; undo brings the last one back. */
    @Test
    public void undoOfLastMealRemoval() {
        startWithThreeMeals();
        // Swipes in either direction remove a meal.
        swipe(menuList(), row(menuList(), "Pasta"), false);
        swipe(menuList(), row(menuList(), "Pancakes"), true);
        swipe(menuList(), row(menuList(), "Toast"), false);
        assertEquals(List.of(), storedMeals());
        assertEquals(List.of(), cloudMeals());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());
        // Undo brings back only the last removal, Toast.
        undo();
        assertEquals(List.of("Toast"), storedMeals());
        assertEquals(List.of("Toast"), shownMeals());
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        stopApp();
        assertEquals(List.of("Toast"), cloudMeals());
    }
}
