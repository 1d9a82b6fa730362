/*
 * Restores cached app data from shared preferences and hands it to cache.listener. The history
 * section is always read; the meal list, recipes, stores, lists, categories, pantry and staples
 * are read only when allSections is set. Each section is parsed from JSON on the thread that calls
 * load and is passed to its own listener callback, in the order written below. After parsing, the
 * set of loaded sections is reported on the main dispatcher and onDone runs last, so every section
 * callback has already been made when onDone runs.
 */
package app.grocery.core

import com.syterel.groceryproapp.models.Database
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * cache supplies both the preferences that are read and the listener that receives each section.
 * onDone runs once per load call, after onSectionsLoaded.
 */
class LocalCacheLoader(
        val cache: CacheWriter,
        val allSections: Boolean,
        val onDone: Runnable) {

    fun load() {
        println("TEST: LOADING LOCAL CACHE")
        val startTime = System.currentTimeMillis()
        println("TEST: update history from cache")
        // A missing key gives null, and an empty map is still passed to onHistoryLoaded below.
        val history = cache.prefs.getString("CACHED_HISTORY", null)


        val map = HashMap<String, String>()
        if (history != null) {
            // Each element must be an object with a string "item" and an object "h". For
            // [{"item":"Milk","h":{"n":2}}] the map gets encodeKey("Milk") mapped to {"n":2}. A
            // later element with the same encoded key overwrites an earlier one. Text that is not
            // a JSON array of objects throws out of load, so onDone does not run.
            JsonParser.parseString(history).asJsonArray.forEach {
                val node = it.asJsonObject
                val item = node.get("item").asString
                val key = Database.encodeKey(item)
                val value = node.get("h").asJsonObject.toString()
                map[key] = value
            }
        }
        cache.listener.onHistoryLoaded(map)

        // only the history is read unless allSections is set
        val message = if(!allSections) {
            "TEST: PARTIAl CACHE LOADED IN "
        } else {
            run {
                val meals = cache.prefs.getString("CACHED_MEAL_LIST", null)

                val listData = ArrayList<String>()
                if (meals != null) {
                    // Each array element is turned back into its JSON text. An absent key still
                    // produces an onMealsLoaded call, with an empty list.
                    JsonParser.parseString(meals).asJsonArray.forEach {
                        listData.add(it.asJsonObject.toString())
                    }
                }
                cache.listener.onMealsLoaded(listData)
            }

            run {
                val recipes = cache.prefs.getString("CACHED_RECIPES", null)

                val listData = ArrayList<String>()
                if (recipes != null) {
                    JsonParser.parseString(recipes).asJsonArray.forEach {
                        listData.add(it.asJsonObject.toString())
                    }
                }
                cache.listener.onRecipesLoaded(listData)

            }
            run {
                // Stores are kept as a string set holding one JSON document per store, and they
                // arrive in the set's iteration order. Unlike the list-style sections, an absent
                // set causes no onStoreLoaded call at all. The "id" field must be a String or the
                // cast throws.
                cache.prefs.getStringSet("CACHED_STORES", null)?.forEach {

                    val json = GroceryStore.gsonBuilder.create().fromJson(it, GroceryStore.ListData::class.java)
                    val id = GroceryStore.Id(json.fields.get("id") as String)
                    cache.listener.onStoreLoaded(id, json.fields)
                }
            }

            run {
                // Uses the same per-entry pattern as stores: a missing set gives no onListLoaded
                // calls, and a non-String "id" makes the cast throw.
                cache.prefs.getStringSet("CACHED_LISTS", null)?.forEach {
                    val json = GroceryList.gsonBuilder.create().fromJson(it, GroceryList.GroceryListData::class.java)
                    val id = GroceryList.GroceryListId(json.data.get("id") as String)
                    cache.listener.onListLoaded(id, json.data)
                }
            }

            run {
                // Categories, pantry and staples follow the meals pattern with an indexed loop:
                // each object becomes its JSON text, and an absent key gives an empty list.
                val categories = cache.prefs.getString("CACHED_CATEGORIES", null)
                val listData = ArrayList<String>()
                if (categories != null) {
                    val array = JsonParser.parseString(categories).asJsonArray
                    for (i in 0 until array.size()) {
                        val node = array.get(i).asJsonObject
                        val value = node.toString()
                        listData.add(value)
                    }
                }
                cache.listener.onCategoriesLoaded(listData)
            }

            run {
                val pantry = cache.prefs.getString("CACHED_PANTRY", null)
                val listData = ArrayList<String>()
                if (pantry != null) {
                    val array = JsonParser.parseString(pantry).asJsonArray
                    for (i in 0 until array.size()) {
                        val node = array.get(i).asJsonObject
                        val value = node.toString()
                        listData.add(value)
                    }
                }
                cache.listener.onPantryLoaded(listData)
            }

            run {
                val staples = cache.prefs.getString("CACHED_STAPLES", null)
                val listData = ArrayList<String>()
                if (staples != null) {
                    val array = JsonParser.parseString(staples).asJsonArray
                    for (i in 0 until array.size()) {
                        val node = array.get(i).asJsonObject
                        val value = node.toString()
                        listData.add(value)
                    }
                }
                cache.listener.onStaplesLoaded(listData)
            }

            "TEST: CACHE LOADED IN "
        }
        // The elapsed time covers only parsing and the synchronous listener calls, not the
        // main-dispatcher notification below.
        println("${message}${System.currentTimeMillis() - startTime} ms ")

        // A new MainScope is created on each call. onSectionsLoaded runs before onDone, so
        // listeners know which sections are ready before completion is signalled.
        MainScope().launch(Dispatchers.Main) {
            val keys: Set<Section>
            // When allSections is true every section is reported as loaded, otherwise only HISTORY.
            keys = if (allSections) Section.values().toSet() else setOf(Section.HISTORY)
            cache.listener.onSectionsLoaded(keys)
            onDone.run()
        }
    }

}
