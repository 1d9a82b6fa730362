/*
 * Tests build a Database the way the app does, running under Robolectric against in-process
 * Firebase Auth, Firestore and Remote Config. Each test first re-initialises FirebaseApp. It then
 * calls start, which creates and initializes a Database and runs the main looper until every
 * section has loaded. Helpers add items through the same calls as the list screen, push the
 * process to the background so changes are written, and read documents back under users/{uid}.
 * contents renders all of a user's data as ordered text, so data loaded from the local cache and
 * from Firestore can be compared as equal strings.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.HistoryEntry;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;
import com.syterel.groceryproapp.models.Recipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.grocery.core.Category;
import app.grocery.core.GroceryStore;
import app.grocery.core.GroceryList;
import app.grocery.core.LocalCacheLoader;
import clock.AppClock;

/** The data jobs (jobs.md no. 33) run through Database as the app builds it, with the Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Each test is a fresh install. FirebaseApp outlives a Robolectric test (static), bound to the first test's
     * Application, and the Auth stand-in with it; a new FirebaseApp on this test's Application starts signed out.
     */
    @Before
    public void freshInstall() {
        // Clearing comes first because initializeApp throws IllegalStateException when a default
        // FirebaseApp already exists.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    /** Builds a Database as the app does and starts it; returns once every section is loaded. */
    private static Database start() {
        Application app = RuntimeEnvironment.getApplication();
        Database db = Database.create(app);
        // create only builds the object; initialize is what starts sign-in and loading, so
        // skipping it would leave isFullyLoaded false until await fails.
        db.initialize(app);
        await(db::isFullyLoaded);
        return db;
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // The condition is checked before each round, so a condition already true returns with no
        // looper work. The loop allows at most 500 rounds of about 10 ms sleep each, roughly 5 s
        // in all.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idle runs only tasks already due on the main looper; the sleep that follows gives
            // background threads time to post their results for the next round.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a timeout surfaces as this assertion rather than as
        // a later failure.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** users/{uid}, or the document at the given path under it. */
    private static DocumentSnapshot userDoc(String uid, String... path) {
        DocumentReference doc = FirebaseFirestore.getInstance().collection("users").document(uid);
        // Path parts come in collection/document pairs: ("lists", "X") gives users/uid/lists/X. An
        // odd count makes path[i + 1] run past the array end.
        for (int i = 0; i < path.length; i += 2) {
            doc = doc.collection(path[i]).document(path[i + 1]);
        }
        // getResult is read at once without waiting, so this works only when the read task has
        // already completed; an unfinished task makes getResult throw IllegalStateException.
        return doc.get().getResult();
    }

    /** Adds an item to a list as the shopping list screen does. */
    private static void add(Database db, GroceryList list, String name) {
        // The category comes from the Database's own lookup by name, so the item lands in the same
        // section the app would choose.
        ListItem item = new ListItem(name, db.getCategory(name));
        list.insertItem(item, -1);
        list.listener.onChanged(list.id);
        list.callback.onItem(item.name, item.category);
    }

    /** The process goes to the background (the last activity stops). */
    private static void stopApp() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // ON_STOP moves the lifecycle to CREATED, and observers are notified only on a real state
        // change, so ON_START is sent first to make the stop an actual transition.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /** A user's data as text: lists with their items, stores, recipes, meals, history and categories. */
    private static String contents(Database db) {
        // A TreeMap for entries and a TreeSet for each list's items fix the order, so equal data
        // gives equal text whatever the hash-map order in memory. Each item is written as
        // category:json.
        Map<String, Object> all = new TreeMap<>();
        for (GroceryList list : db.lists.values()) {
            Set<String> items = new TreeSet<>();
            list.itemsByCategory.forEach((cat, section) -> section.forEach(item -> items.add(cat + ":" + item.toJSON())));
            all.put("list " + list.id, list.name + items);
        }
        for (GroceryStore store : db.stores.values()) {
            all.put("store " + store.id, store.name + store.categoryItems);
        }
        for (Recipe recipe : db.recipes.values()) {
            all.put("recipe " + recipe.getId().value, recipe.toJSON());
        }
        for (Meal meal : db.meals) {
            all.put("meal " + meal.getId().id, meal.toJSON());
        }
        all.put("history", new TreeSet<>(db.historyItems()));
        for (Category category : db.categories.categories.values()) {
            all.put("category " + category.id, category.toJson());
        }
        return all.toString();
    }

    @Test
    public void firstStartSignsInAnonymouslyAndSeedsTheUser() {
        Database db = start();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isAnonymous());
        assertTrue(db.isGuest());

        DocumentSnapshot doc = userDoc(user.getUid());
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.categories_array);
        // Seeding yields one category more than the resource array names, and that count must
        // match in the cats field of the user document and in memory.
        assertEquals(names.length + 1, ((List<?>) doc.get("cats")).size());
        assertEquals(names.length + 1, db.categories.categories.size());
        assertTrue(((List<?>) doc.get("access")).contains(user.getUid()));

        assertEquals(1, db.lists.size());
        assertTrue(db.lists.containsKey(GroceryList.DEFAULT_ID));
        assertEquals(1, db.stores.size());
        assertTrue(db.stores.containsKey(GroceryStore.DEFAULT_ID));
        // History is seeded with more entries than there are category names.
        assertTrue(db.historyItems().size() > names.length);
    }

    @Test
    public void itemAddedToAListIsWrittenOnTheSyncTimerAndOnStop() {
        Database db = start();
        String uid = db.storage.getUid();
        GroceryList list = db.getDefaultList();

        add(db, list, "Milk");
        // At 60 s the sync timer has not fired yet, so the list document must still lack the item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(String.valueOf(userDoc(uid, "lists", list.id.getId()).get("list")).contains("Milk"));
        // 60 s plus 61 s makes 121 s, just past the 120 s delay, so the write must have happened
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // free tier: sync_delay 120 s
        assertTrue(String.valueOf(userDoc(uid, "lists", list.id.getId()).get("list")).contains("Milk"));
        // The local cache is written in the same sync, not only Firestore.
        assertTrue(String.valueOf(db.localCache.prefs.getStringSet("CACHED_LISTS", null)).contains("Milk"));

        add(db, list, "Bread");
        // Going to the background writes at once, without waiting for the timer, so Bread is
        // readable immediately afterward.
        stopApp();
        assertTrue(String.valueOf(userDoc(uid, "lists", list.id.getId()).get("list")).contains("Bread"));
        assertTrue(String.valueOf(db.localCache.prefs.getStringSet("CACHED_LISTS", null)).contains("Bread"));
    }

    @Test
    public void freshDatabaseLoadsTheSameDataFromTheCacheAndFromTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        Database db = start();
        // Names with characters a server key can't hold go into the history keys, escaped.
        String eggs = "St. John's eggs 1/2 doz.";
        add(db, db.getDefaultList(), eggs);
        add(db, db.addList("Party"), "Chips");
        db.addStore("Corner shop No. 1/2");
        Recipe recipe = new Recipe();
        recipe.setName("Soup");
        assertTrue(db.saveRecipe(recipe, null));
        db.saveMeal(new Meal(recipe));
        db.categories.addCategory("Snacks/Dips.", "#123456", true);
        stopApp();
        // Captured after the stop-triggered write, so this text reflects data that has reached
        // both the cache and Firestore.
        String expected = contents(db);
        assertTrue(db.historyItems().contains(eggs));

        // A second Database on the same Application is filled only by LocalCacheLoader from the
        // saved preferences, and must render identically.
        Database cached = Database.create(app);
        new LocalCacheLoader(cached.localCache, true, () -> { }).load();
        await(cached::isFullyLoaded);
        assertEquals(expected, contents(cached));

        // start builds a third Database that goes through sign-in and loading, and it must render
        // identically too.
        assertEquals(expected, contents(start()));
    }

    @Test
    public void tierLimitsComeFromRemoteConfigDefaults() throws Exception {
        Database db = start();
        assertFalse(db.isPremium());
        JSONObject free = new JSONObject(FirebaseRemoteConfig.getInstance().getString("app_limits")).getJSONObject("free");
        for (Iterator<String> keys = free.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, free.getLong(key), db.getLongSetting(key));
        }
        // The recipe limit is 15 recipes per bin times the tier's bin count.
        assertEquals(15 * free.getLong("recipe_bin_limit"), db.recipeLimit());
    }

    @Test
    public void recipesGoInBinsOf15UpToTheTierLimit() {
        Database db = start();
        for (int i = 0; i < 15; i++) {
            Recipe recipe = new Recipe();
            recipe.setName("Recipe " + i);
            assertTrue(db.saveRecipe(recipe, null));
            assertEquals(0, recipe.getBin());
        }
        // A 16th recipe would go to bin 1; the free tier allows one bin (bin 0), so the save is
        // refused and the count stays at 15.
        assertFalse(db.saveRecipe(new Recipe(), null)); // bin 1 is past the free tier's one bin
        assertEquals(15, db.recipeCount());
        db.flushChanges("test");
        // flushChanges writes at once, and document R0 holds one field per recipe, 15 in all.
        assertEquals(15, userDoc(db.storage.getUid(), "recipes", "R0").getData().size());
    }

    @Test
    public void historyIsWrittenInFiveBinsWithoutExpiredOrSurplusEntries() {
        Database db = start();
        Category.CategoryId cat = db.getCategory("Milk");
        int now = AppClock.clock.now();
        for (int i = 0; i < 500; i++) {
            // i % 80 gives ages of 0 to 79 days, all within the 3-month window, so the 500 entries
            // are kept only if their bin has room.
            db.historyCache.entries.put("item." + i, new HistoryEntry(cat, now - i % 80));
        }
        db.historyCache.entries.put("old", new HistoryEntry(cat, now - 91)); // free tier keeps 3 months
        db.historyCache.dirty = true;
        Map<Integer, Integer> perBin = new HashMap<>();
        for (String name : db.historyItems()) {
            // Bins are computed as in Database: abs(hash % 5), so a hash of -7 gives -2, which
            // becomes bin 2. The "old" entry adds 0 to its bin's count because it must be dropped.
            perBin.merge(Math.abs(name.hashCode() % 5), name.equals("old") ? 0 : 1, Integer::sum);
        }
        db.flushChanges("test");

        Set<String> stored = new HashSet<>();
        for (int bin = 0; bin < 5; bin++) {
            Map<String, Object> data = userDoc(db.storage.getUid(), "history", "H" + bin).getData();
            // 500 entries spread over 5 bins average 100 each, so most bins are cut to the 75
            // allowed.
            assertEquals(Math.min(75, perBin.get(bin)), data.size()); // free tier: 75 per bin
            for (String key : data.keySet()) {
                // Keys are stored escaped; decodeKey restores the name so its bin can be
                // recomputed and checked against the document it sits in.
                assertEquals(bin, Math.abs(Database.decodeKey(key).hashCode() % 5));
                stored.add(Database.decodeKey(key));
            }
        }
        // In-memory history must equal what was stored, so entries past the per-bin limit and the
        // expired one are removed from memory as well.
        assertEquals(stored, db.historyItems());
        assertFalse(stored.contains("old"));
    }
}
