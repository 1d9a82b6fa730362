/*
 * Robolectric tests for filling a recipe from a web page. They cover the editor's fetch button, a
 * link shared as text from another app, the photo-from-web picker, and RecipeWebParser called
 * directly. Before each test a JDK HttpServer starts on the loopback address at a port the system
 * picks, serving HTML looked up by request path or a 404. The url helper builds links to that
 * server. Downloads and database work finish asynchronously, so the tests drive the main looper
 * through await until the expected state appears. freshInstall, await and startOnRecipes are
 * static and are also used by RecipeTransferTest.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Recipe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.dialog.PhotoPickerDialogFragment;
import app.rennolix.RecipeWebParser;

/** Jobs 20: a recipe's data fetched from its web link, and a recipe shared as text from another app (pages served on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class RecipeWebTest {
    private static final String RECIPE_PAGE = "<html><head><title>Pancakes</title>"
            + "<meta property=\"og:image\" content=\"/img/og.jpg\">"
            + "<script type=\"application/ld+json\">{\"@context\":\"https://schema.org\",\"@graph\":["
            + "{\"@type\":\"WebPage\",\"name\":\"Blog\"},"
            + "{\"@type\":\"Recipe\",\"name\":\"Lemon Pancakes\",\"image\":{\"@type\":\"ImageObject\",\"url\":\"/img/pancakes.jpg\"},"
            + "\"recipeIngredient\":[\"2 eggs\",\"200 g flour\",\"1 lemon\"],"
            + "\"recipeInstructions\":[{\"@type\":\"HowToStep\",\"text\":\"Mix everything.\"},{\"@type\":\"HowToStep\",\"text\":\"Fry &amp; serve.\"}],"
            + "\"prepTime\":\"PT10M\",\"cookTime\":\"PT20M\",\"totalTime\":\"PT30M\",\"recipeYield\":[\"4\",\"4 servings\"]}]}"
            + "</script></head><body><img src=\"/img/pancakes.jpg\"></body></html>";
    /**
     * Has neither a JSON-LD block nor any image, which drives both "nothing found" paths.
     */
    private static final String PLAIN_PAGE = "<html><head><title>News</title></head><body><p>No recipe here.</p></body></html>";

    /**
     * Maps request path to HTML; a path missing from the map gets a 404.
     */
    private final Map<String, String> pages = new HashMap<>();
    private HttpServer server;

    /** A new install: no user signed in, no Database yet (both outlive a test within the JVM). */
    static void freshInstall() throws Exception {
        // Signing out and setting Database's private static instance field to null through
        // reflection makes the next getInstance call run without the instance from an earlier
        // test.
        FirebaseAuth.getInstance().signOut();
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        freshInstall();
        pages.put("/pancakes", RECIPE_PAGE);
        pages.put("/news", PLAIN_PAGE);
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context on "/" receives every path, and the handler chooses the page itself.
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            // The exact body length is sent with the headers, so the response goes out with a
            // fixed length.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        // The port is read from the bound address because it is known only after binding to port
        // 0.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper (letting downloads and database work finish) until the condition holds. */
    static void await(BooleanSupplier condition) {
        // Each pass idles the main looper, then sleeps 10 ms so background threads can progress,
        // for up to 30 seconds. The final check turns a timeout into a failed assertion instead of
        // a silent return.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** The app's start on the recipes tab. */
    static MainActivity startOnRecipes() {
        // setup takes the activity through create, start and resume. Idling after selecting the
        // tab runs the work queued on the main looper before the caller looks at the tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.bottom_nav_recipes);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Recipes tab, "add recipe": the editor the app starts for a result, opened and loaded. */
    private static EditRecipe openNewRecipe(MainActivity main, ShadowActivity.IntentForResult[] started) {
        // started is an out-parameter so the caller keeps the intent needed to deliver the
        // editor's result back to MainActivity.
        shadowOf(main).clickMenuItem(R.id.action_add_recipe);
        started[0] = shadowOf(main).getNextStartedActivityForResult();
        EditRecipe editor = Robolectric.buildActivity(EditRecipe.class, started[0].intent).setup().get();
        // Waits until the editor reports it is no longer loading before any field is touched.
        await(() -> !editor.isLoading());
        return editor;
    }

    /** Types the link, taps "fetch" and answers the question with "yes". */
    private static void fetch(EditRecipe editor, String link) {
        editor.getBinding().content.recipeReference.setText(link);
        editor.getBinding().content.fetchIngredients.performClick();
        clickYes();
    }

    private static void clickYes() {
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is taken to be the question just raised and must be showing before its
        // positive button is clicked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the first recipe with the given name, or null when none matches, which the await
     * calls poll.
     */
    private static Recipe savedRecipe(String name) {
        for (Recipe r : Database.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getRecipes()) {
            if (r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }

    private static int shownRecipes(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recipe_list);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void fetchFillsTheRecipeFromItsPageAndSavesIt() {
        MainActivity main = startOnRecipes();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        EditRecipe editor = openNewRecipe(main, started);
        fetch(editor, url("/pancakes"));
        await(() -> editor.getBinding().content.recipeName.getText().toString().equals("Lemon Pancakes"));
        await(() -> !editor.isLoading());

        Recipe fetched = editor.getViewModel().recipe;
        assertEquals(3, fetched.getIngredients().size());
        assertEquals("Fry & serve.", fetched.getSteps().get(1).step);
        // The relative "/img/pancakes.jpg" must come back resolved against the test server's
        // address.
        assertEquals(url("/img/pancakes.jpg"), fetched.getImage());
        assertEquals("20 min", editor.getBinding().content.cookTime.getText().toString());
        assertEquals("10 min", editor.getBinding().content.prepTime.getText().toString());
        assertEquals("30 min", editor.getBinding().content.totalTime.getText().toString());
        assertEquals("4", editor.getBinding().content.recipeYield.getText().toString());

        shadowOf(editor).clickMenuItem(R.id.action_done);
        // The two activities are built separately, so the editor's result code and intent are
        // handed to MainActivity by hand.
        shadowOf(main).receiveResult(started[0].intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> savedRecipe("Lemon Pancakes") != null);
        Recipe saved = savedRecipe("Lemon Pancakes");
        assertEquals(url("/pancakes"), saved.getReference());
        // PT20M is stored as 20 minutes.
        assertEquals(20, saved.getCookTime());
        assertEquals(2, saved.getSteps().size());
        await(() -> shownRecipes(main) == 1);
    }

    @Test
    public void fetchFromAPageWithoutARecipeKeepsTheRecipeAndSaysSo() {
        MainActivity main = startOnRecipes();
        EditRecipe editor = openNewRecipe(main, new ShadowActivity.IntentForResult[1]);
        editor.getBinding().content.recipeName.setText("My soup");
        fetch(editor, url("/news"));
        // A page without a recipe must set the fetch_failed status, leave the typed name, and add
        // no ingredients or cook time.
        String failed = editor.getString(R.string.fetch_failed);
        await(() -> failed.equals(editor.getViewModel().getStatusLive().getValue()));
        await(() -> !editor.isLoading());
        assertEquals("My soup", editor.getBinding().content.recipeName.getText().toString());
        assertTrue(editor.getViewModel().recipe.getIngredients().isEmpty());
        assertEquals("", editor.getBinding().content.cookTime.getText().toString());
    }

    @Test
    public void sharedLinkIsFetchedAndLandsInTheRecipesTab() {
        // A plain-text ACTION_SEND carrying the link as its text, the form another app uses to
        // share a link.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url("/pancakes")).putExtra(Intent.EXTRA_SUBJECT, "Pancakes from the blog");
        EditRecipe editor = Robolectric.buildActivity(EditRecipe.class, share).setup().get();
        // The shared link is fetched on its own: the app asks once, the user says yes.
        await(() -> ShadowDialog.getLatestDialog() != null);
        clickYes();
        await(() -> editor.getBinding().content.recipeName.getText().toString().equals("Lemon Pancakes"));
        await(() -> !editor.isLoading());

        shadowOf(editor).clickMenuItem(R.id.action_done);
        // Pressing done on a shared recipe must finish the editor and start MainActivity.
        assertTrue(editor.isFinishing());
        // The system hands MainActivity its own copy of the intent.
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back from position 0 gives MainActivity only what
        // survives parceling.
        shadowOf(editor).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent next = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, next).setup();
        await(() -> savedRecipe("Lemon Pancakes") != null);
        assertEquals(url("/pancakes"), savedRecipe("Lemon Pancakes").getReference());
        await(() -> shownRecipes(started.get()) == 1);

        // Taken in once: deleted later, it stays deleted when the tab reloads.
        Database.getInstance(started.get()).recipes.remove(savedRecipe("Lemon Pancakes").getId());
        started.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(savedRecipe("Lemon Pancakes"));
        assertEquals(0, shownRecipes(started.get()));
    }

    /** Types the link, taps the photo and, in its dialog, "from the web page". */
    private static void photoFromWeb(EditRecipe editor, String link) {
        editor.getBinding().content.recipeReference.setText(link);
        // Tapping the photo shows a DialogFragment under the PhotoChangerDialog tag; its
        // photo_from_web view starts the web image search.
        editor.getBinding().content.recipeImage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("PhotoChangerDialog")).getDialog()
                .findViewById(R.id.photo_from_web).performClick();
    }

    /** Job 19: photo "from the recipe's web page": a picker of the page's images; the one chosen becomes the photo. */
    @Test
    public void photoFromTheRecipesWebPageIsPickedFromItsImages() {
        EditRecipe editor = openNewRecipe(startOnRecipes(), new ShadowActivity.IntentForResult[1]);
        photoFromWeb(editor, url("/pancakes"));
        FragmentManager fragments = editor.getSupportFragmentManager();
        await(() -> fragments.findFragmentByTag("WebPhotoPickerDialog") != null);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoPickerDialogFragment picker = (PhotoPickerDialogFragment) fragments.findFragmentByTag("WebPhotoPickerDialog");
        // Compared as sets because the order of picker.photos is not what is being checked, only
        // the two distinct URLs.
        assertEquals(Set.of(url("/img/og.jpg"), url("/img/pancakes.jpg")), new HashSet<>(picker.photos));
        RecyclerView grid = picker.getDialog().findViewById(R.id.photo_grid);
        // An exact 1000 by 1000 measure and layout give the RecyclerView room to bind both items,
        // so there are children to click.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click went to the second laid-out child, so the expected photo is taken from the
        // picker's list at index 1.
        String picked = picker.photos.get(1);
        assertEquals(picked, editor.getViewModel().recipe.getImage());
        // Choosing a photo must also remove the picker fragment.
        assertNull(fragments.findFragmentByTag("WebPhotoPickerDialog"));

        // A page without images says so once; the photo stays.
        photoFromWeb(editor, url("/news"));
        String noImages = editor.getString(R.string.no_images_found);
        // Waits for a showing AlertDialog whose message is the no_images_found string.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && noImages.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        AlertDialog said = (AlertDialog) ShadowDialog.getLatestDialog();
        said.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(said.isShowing());
        // After dismissing, the latest dialog is still the same one, so the message was not shown
        // a second time.
        assertSame(said, ShadowDialog.getLatestDialog());
        // The images value is cleared, so nothing is left for the picker to be shown again.
        assertNull(editor.getViewModel().imagesLive.getValue());
        assertNull(fragments.findFragmentByTag("WebPhotoPickerDialog"));
        assertEquals(picked, editor.getViewModel().recipe.getImage());
    }

    /** Callback results of one parse, collected on the main looper. */
    private static final class Results implements RecipeWebParser.Callback {
        final List<Object> got = new ArrayList<>();

        @Override public void onStart() { }
        @Override public void onRecipe(Recipe recipe) { got.add(recipe); }
        @Override public void onImages(Set<String> images) { got.add(images); }
        @Override public void onError(String code) { got.add(code); }
    }

    @Test
    public void parserReadsTimesAsPagesWriteThemAndLeavesMissingFieldsEmpty() {
        // Base URL against which the parser resolves relative image links.
        String page = "http://127.0.0.1/r";
        // @type as an array, "P0DT0H15M", a plain number and a newline-separated instruction
        // string. PT1H30M gives 60 + 30 = 90 minutes, 105 is taken as minutes, and
        // "Chop.\nSimmer." becomes two steps.
        Recipe r = RecipeWebParser.readRecipe(ld("{\"@type\":[\"Recipe\"],\"name\":\"Stew\",\"cookTime\":\"PT1H30M\","
                + "\"prepTime\":\"P0DT0H15M\",\"totalTime\":105,\"recipeInstructions\":\"Chop.\\nSimmer.\"}"), page);
        assertEquals(90, r.getCookTime());
        assertEquals(15, r.getPrepTime());
        assertEquals(105, r.getTotalTime());
        assertEquals(2, r.getSteps().size());
        // Missing fields stay empty; the page's og:image stands in for a missing recipe image.
        assertEquals("", r.getRecipeYield());
        assertTrue(r.getIngredients().isEmpty());
        assertEquals("", r.getImage());
        Recipe bare = RecipeWebParser.readRecipe("<meta property=\"og:image\" content=\"/a.jpg\">"
                + ld("{\"@type\":\"Recipe\",\"recipeIngredient\":\"salt\",\"cookTime\":\"PT2H\"}"), page);
        assertEquals("", bare.getName());
        assertEquals("http://127.0.0.1/a.jpg", bare.getImage());
        assertEquals(120, bare.getCookTime());
        assertEquals(0, bare.getTotalTime());
        // A broken block does not hide a good one; a page with no Recipe gives no recipe.
        assertNotNull(RecipeWebParser.readRecipe(ld("{broken") + ld("{\"@type\":\"Recipe\",\"name\":\"x\"}"), page));
        assertNull(RecipeWebParser.readRecipe(ld("{\"@type\":\"Article\",\"name\":\"x\"}"), page));
    }

    @Test
    public void parserReportsAFailedDownloadAsAnError() {
        Results missing = new Results();
        // /gone is not in pages, so the server answers 404.
        new RecipeWebParser(missing, false).parse(url("/gone"));
        await(() -> !missing.got.isEmpty());
        // The first recorded value must be a String, meaning onError was called rather than
        // onRecipe or onImages.
        assertTrue(missing.got.get(0) instanceof String);
    }

    private static String ld(String json) {
        // Wraps JSON in a JSON-LD script tag, the form the parser tests feed as page HTML.
        return "<script type=\"application/ld+json\">" + json + "</script>";
    }
}
