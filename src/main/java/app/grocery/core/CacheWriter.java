/*
 * Serializes the app's in-memory collections to JSON and stores them in one private
 * SharedPreferences file, one key per kind of data. Each save method builds a fresh JsonArray or
 * string set from the whole collection and replaces the previous value under its key. Each commits
 * with apply(), so the disk write happens in the background while later reads in the process see
 * the new value at once. Pantry and staples share the listItemsToJson helper, and lists and stores
 * go through their classes' own Gson builders.
 */
package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.syterel.groceryproapp.models.HistoryEntry;
import com.syterel.groceryproapp.models.ListItem;
import com.syterel.groceryproapp.models.Meal;
import com.syterel.groceryproapp.models.Recipe;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CacheWriter {

    public final SharedPreferences prefs;
    public final CacheListener listener;

    /**
     * Writes every category's JSON object into one array under CACHED_CATEGORIES; the array order
     * is whatever order the manager's map iterates in.
     */
    public final void saveCategories(CategoryManager categories) {
        System.out.println("TEST: Writing categories to cache");
        SharedPreferences.Editor edit = this.prefs.edit();
        JsonArray arr = new JsonArray();
        // The read-only view keeps this loop from changing the manager's map; it is a view over
        // the same map, not a copy.
        Map unmodifiableMap = Collections.unmodifiableMap(categories.categories);
        Iterator it = unmodifiableMap.values().iterator();
        while (it.hasNext()) {
            arr.add(((Category) it.next()).toJsonObject());
        }
        String arrString = arr.toString();
        edit.putString("CACHED_CATEGORIES", arrString);
        edit.apply();
    }

    /**
     * Each entry becomes {"item": key, "h": entry JSON}, so the item name is kept next to its
     * history when read back; keys mapped to null are left out.
     */
    public final void saveHistory(HistoryCache history) {
        System.out.println("TEST: Writing history to cache");
        SharedPreferences.Editor edit = this.prefs.edit();
        Map<String, HistoryEntry> entries = history.entries;
        JsonArray arr = new JsonArray();
        for (String item : entries.keySet()) {
            HistoryEntry entry = entries.get(item);
            if (entry != null) {
                JsonObject jo = new JsonObject();
                jo.addProperty("item", item);
                jo.add("h", entry.toJsonObject());
                arr.add(jo);
            }
        }
        String arrString = arr.toString();
        edit.putString("CACHED_HISTORY", arrString);
        edit.apply();
    }

    /**
     * Stored as a string set with one JSON document per list, so set order is not kept, and two
     * lists that serialize to identical text end up as a single entry.
     */
    public final void saveLists(Map<GroceryList.GroceryListId, GroceryList> lists) {
        System.out.println("TEST: Writing lists to cache");
        SharedPreferences.Editor edit = this.prefs.edit();
        HashSet<String> hashSet = new HashSet<>();
        for (GroceryList list : lists.values()) {
            // A Gson instance is created for each list. Serialization uses the
            // GroceryStore-specific builder, so readers must use the same adapters.
            String listJson = GroceryList.gsonBuilder.create().toJson(list, GroceryList.class);
            hashSet.add(listJson);
        }
        edit.putStringSet("CACHED_LISTS", hashSet);
        edit.apply();
    }

    public final void saveMeals(List<Meal> meals) {
        System.out.println("TEST: Writing meals to cache");
        SharedPreferences.Editor edit = this.prefs.edit();
        JsonArray arr = new JsonArray();
        Iterator<Meal> it = meals.iterator();
        while (it.hasNext()) {
            arr.add(it.next().toJsonElement());
        }
        String arrString = arr.toString();
        edit.putString("CACHED_MEAL_LIST", arrString);
        edit.apply();
    }

    public final void saveRecipes(Map<Recipe.RecipeId, Recipe> recipes) {
        System.out.println("TEST: Writing recipes to cache");
        SharedPreferences.Editor edit = this.prefs.edit();
        JsonArray arr = new JsonArray();
        Iterator<Recipe> it = recipes.values().iterator();
        while (it.hasNext()) {
            arr.add(it.next().toJsonElement());
        }
        String arrString = arr.toString();
        edit.putString("CACHED_RECIPES", arrString);
        edit.apply();
    }

    /**
     * Same scheme as saveLists, under CACHED_STORES, using GroceryStore's builder; readers must
     * parse with that builder's adapters.
     */
    public final void saveStores(Map<GroceryStore.Id, GroceryStore> stores) {
        System.out.println("TEST: Writing stores to cache");
        SharedPreferences.Editor edit = this.prefs.edit();
        HashSet<String> hashSet = new HashSet<>();
        for (GroceryStore store : stores.values()) {
            String storeJson = GroceryStore.gsonBuilder.create().toJson(store, GroceryStore.class);
            hashSet.add(storeJson);
        }
        edit.putStringSet("CACHED_STORES", hashSet);
        edit.apply();
    }

    /**
     * MODE_PRIVATE limits the file to this app, and any CacheWriter built from any Context of the
     * app opens the same LOCAL_GROCERYPRO_CACHE file, so several writers share keys.
     */
    public CacheWriter(Context context, CacheListener callback) {
        listener = callback;
        prefs = context.getSharedPreferences("LOCAL_GROCERYPRO_CACHE", Context.MODE_PRIVATE);
    }

    /**
     * Takes a raw List whose elements must all be ListItem, or the loop throws ClassCastException;
     * an empty list yields "[]".
     */
    public static final String listItemsToJson(List list) {
        JsonArray jsonArr = new JsonArray();
        for (ListItem listItem : (List<ListItem>) list) {
            jsonArr.add(listItem.toJsonObject());
        }
        String jsonArrString = jsonArr.toString();
        return jsonArrString;
    }

    /**
     * A missing key gives "", so a caller cannot tell an absent value from a stored empty string.
     */
    public final String readString(String key) {
        String string = prefs.getString(key, "");
        return string != null ? string : "";
    }

    public final void writeString(String key, String value) {
        System.out.println("TEST: Writing kv pair to cache " + key + "/" + value);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Replaces the whole CACHED_PANTRY value; saving an empty list stores "[]" rather than
     * removing the key.
     */
    public final void savePantry(List<ListItem> pantry) {
        System.out.println("TEST: Writing pantry to cache");
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("CACHED_PANTRY", listItemsToJson(pantry));
        edit.apply();
    }

    public final void saveStaples(List<ListItem> staples) {
        System.out.println("TEST: Writing staples to cache");
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("CACHED_STAPLES", listItemsToJson(staples));
        edit.apply();
    }

    /**
     * Callbacks for cached data read back, one per kind; the store and list callbacks also name
     * the entity the map belongs to.
     */
    public interface CacheListener {
        void onPantryLoaded(List<?> list);

        void onMealsLoaded(List<?> list);

        void onHistoryLoaded(Map<String, ? extends Object> map);

        void onRecipesLoaded(Collection<? extends Object> collection);

        void onStoreLoaded(GroceryStore.Id listId, Map<String, ? extends Object> map);

        void onCategoriesLoaded(List<?> list);

        void onListLoaded(GroceryList.GroceryListId listId, Map<String, ? extends Object> map);

        void onStaplesLoaded(List<?> list);

        void onSectionsLoaded(Set<? extends Section> set);
    }

}
