/*
 * Robolectric tests that drive the recipes tab's export and import menu items from end to end.
 * Each test starts from a reset Database and signed-out user, opens the recipes tab and waits for
 * the Database to load. It then answers the document picker with a content URI whose stream is
 * registered on the shadow content resolver, so the app reads or writes in-memory bytes instead of
 * a real file. An import ends with a toast, which importDocument waits for after clearing older
 * toasts. The tests then check the toast's count, the Database contents and the list adapter,
 * using the await, freshInstall and startOnRecipes helpers shared with RecipeWebTest.
 */
package com.syterel.groceryproapp;

import static com.syterel.groceryproapp.RecipeWebTest.await;
import static com.syterel.groceryproapp.RecipeWebTest.freshInstall;
import static com.syterel.groceryproapp.RecipeWebTest.startOnRecipes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Recipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

/** Job 23: recipes exported to a JSON file (one recipe per line) and imported from one, through the recipes tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class RecipeTransferTest {
    /**
     * Reassigned in setUp after freshInstall, so each test reads its strings and content resolver
     * from the application that Robolectric set up for that test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        freshInstall();
        app = RuntimeEnvironment.getApplication();
        // Marks storage read permission as held on the shadow application before any activity
        // starts, so permission checks made while importing succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Looked up on every call rather than kept in a field, so a call made after freshInstall
     * clears the singleton does not keep using the instance from before the reset.
     */
    private static Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The fixed cook time lets the round-trip test check a field besides the name; 25 is the value
     * asserted on every imported recipe.
     */
    private static Recipe recipe(String name) {
        Recipe r = new Recipe();
        r.setName(name);
        r.setCookTime(25);
        r.setRecipeYield("2");
        return r;
    }

    /**
     * A TreeSet drops duplicates and ignores order, so the Set.of comparisons hold whatever order
     * the export file or the Database lists recipes in.
     */
    private static Set<String> names(Iterable<Recipe> recipes) {
        Set<String> names = new TreeSet<>();
        for (Recipe r : recipes) {
            names.add(r.getName());
        }
        return names;
    }

    /** Picks the menu item, then answers the document picker it opens with the given document. */
    private static Intent pickDocument(MainActivity main, int menuItem, Uri document) {
        // The menu click is expected to start the picker for a result; the next started-for-result
        // intent is that picker, and receiveResult plays back the user choosing the document with
        // RESULT_OK.
        shadowOf(main).clickMenuItem(menuItem);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        // The picker intent is returned so the export test can read the file title the app
        // suggests.
        return picker;
    }

    /** Imports a document holding this text on a started app, and waits for the toast that ends it. */
    private static String importDocument(MainActivity main, String text) {
        // Building the URI from the text's hash gives different texts different URIs, so each
        // import reads the stream registered for its own content.
        Uri document = Uri.parse("content://documents/import-" + text.hashCode() + ".json");
        shadowOf(main.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        // Clearing old toasts first means the await below can only be satisfied by the toast this
        // import shows.
        ShadowToast.reset();
        pickDocument(main, R.id.action_import, document);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static int shownRecipes(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recipe_list);
        // Counts the adapter's items rather than laid-out children, so the result does not depend
        // on the list having been measured.
        return list.getAdapter().getItemCount();
    }

    @Test
    public void threeRecipesExportedAndImportedIntoAFreshInstall() throws Exception {
        MainActivity main = startOnRecipes();
        await(() -> db().isFullyLoaded());
        for (String name : new String[] {"Chili", "Dal", "Risotto"}) {
            // saveRecipe must report success for each recipe; otherwise the export below would not
            // contain three recipes.
            assertTrue(db().saveRecipe(recipe(name), null));
        }
        Uri document = Uri.parse("content://documents/recipes.json");
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(document, file);
        ShadowToast.reset();
        String title = pickDocument(main, R.id.action_export, document).getStringExtra(Intent.EXTRA_TITLE);
        // The suggested title must be the recipes string, an underscore-separated four-, two- and
        // two-digit group, and ".json".
        assertTrue(title, title.matches(app.getString(R.string.recipes) + "_\\d{4}_\\d{2}_\\d{2}\\.json"));
        await(() -> app.getString(R.string.exported).equals(ShadowToast.getTextOfLatestToast()));
        String text = file.toString(StandardCharsets.UTF_8.name());
        // split drops trailing empty strings, so "a\nb\nc\n" gives three lines; a final newline is
        // required but adds no fourth, empty line.
        assertTrue(text.endsWith("\n"));
        List<String> lines = List.of(text.split("\n"));
        assertEquals(3, lines.size());
        List<Recipe> exported = new ArrayList<>();
        for (String line : lines) {
            exported.add(Recipe.fromJSON(line));
        }
        assertEquals(Set.of("Chili", "Dal", "Risotto"), names(exported));

        // A fresh install: another device, another (anonymous) user, an empty database.
        main.finish();
        // The first activity is finished before the reset so it does not keep running against the
        // Database that is being discarded.
        freshInstall();
        MainActivity fresh = startOnRecipes();
        await(() -> db().isFullyLoaded());
        assertTrue(db().getRecipes().isEmpty());
        // The toast reports the count, which here is three for the three lines read from the
        // exported text.
        assertEquals("3 recipes imported", importDocument(fresh, text));
        assertEquals(Set.of("Chili", "Dal", "Risotto"), names(db().getRecipes()));
        for (Recipe r : db().getRecipes()) {
            assertEquals(25, r.getCookTime());
        }
        await(() -> shownRecipes(fresh) == 3);
    }

    @Test
    public void aBrokenLineIsSkippedAndTheOthersImported() throws Exception {
        MainActivity main = startOnRecipes();
        await(() -> db().isFullyLoaded());
        // The middle line is cut off mid-string, so it is not valid JSON; the expected count of 2
        // shows that only that line is dropped.
        List<String> lines = List.of(recipe("Soup").toJSON(), "{\"id\":\"x1\",\"name\":\"Cut off", recipe("Bread").toJSON());
        assertEquals("2 recipes imported", importDocument(main, String.join("\n", lines)));
        assertEquals(Set.of("Bread", "Soup"), names(db().getRecipes()));
        await(() -> shownRecipes(main) == 2);
    }

    @Test
    public void importSkipsRecipesAlreadyPresentAndStopsAtTheRecipeLimit() throws Exception {
        MainActivity main = startOnRecipes();
        await(() -> db().isFullyLoaded());
        // present is saved once, then appears twice in the file, followed by limit new recipes.
        // With a limit of 10, the Database holds 1, both copies of present are skipped, and New 0
        // to New 8 fill it to 10. That is limit - 1 = 9 imported, and New 9 is left out.
        Recipe present = recipe("Present");
        assertTrue(db().saveRecipe(present, null));
        List<String> lines = new ArrayList<>();
        lines.add(present.toJSON());
        lines.add(present.toJSON());
        long limit = db().recipeLimit();
        for (int i = 0; i < limit; i++) {
            lines.add(recipe("New " + i).toJSON());
        }
        assertEquals((limit - 1) + " recipes imported", importDocument(main, String.join("\n", lines)));
        assertEquals(limit, db().recipeCount());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reaching the limit must also leave an alert whose message is the at_recipe_limit string.
        assertEquals(app.getString(R.string.at_recipe_limit), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
    }

    /** The device turns while a file past the recipe limit is read: the import still ends with its count. */
    @Test
    public void importEndsWellWhenTheScreenTurnsMeanwhile() throws Exception {
        // The controller is built here instead of through startOnRecipes because the test needs it
        // to call recreate.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) screen.get().findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottom_nav_recipes);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> db().isFullyLoaded());
        List<String> lines = new ArrayList<>();
        // The <= bound makes limit + 1 recipes, one more than an empty Database can take, so the
        // import has to stop at the limit.
        for (int i = 0; i <= db().recipeLimit(); i++) {
            lines.add(recipe("New " + i).toJSON());
        }
        CountDownLatch turned = new CountDownLatch(1);
        Uri document = Uri.parse("content://documents/many.json");
        byte[] bytes = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
        // Every read blocks until the latch opens, which happens only after the activity is
        // recreated. pickDocument can return on this thread only if the app does the reading on
        // another thread.
        shadowOf(app.getContentResolver()).registerInputStream(document, new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                try {
                    turned.await();
                } catch (InterruptedException e) {
                    // The interrupt is wrapped because read may throw only IOException.
                    throw new IOException(e);
                }
                return super.read(b, off, len);
            }
        });
        List<Throwable> crashes = new ArrayList<>();
        // Exceptions that would escape on the test thread are collected instead, so a crash while
        // the import finishes against the old activity appears as a non-empty list.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ShadowToast.reset();
        pickDocument(screen.get(), R.id.action_import, document);
        // Recreating before releasing the latch puts the whole read after the original activity is
        // gone.
        screen.recreate();
        turned.countDown();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // limit + 1 lines into an empty Database give exactly limit imported.
        assertEquals(db().recipeLimit() + " recipes imported", ShadowToast.getTextOfLatestToast());
        assertEquals(db().recipeLimit(), db().recipeCount());
        assertEquals(List.of(), crashes);
        // Clears the collecting handler so it does not stay on this thread for later tests.
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }
}
