/*
 * Keeps the app's in-memory grocery data (lists, stores, categories, recipes, meals, pantry,
 * staples and item history) and syncs it with a server and a local cache. Server callbacks, the
 * on...Loaded methods, fill or update the maps. Edits from lists, stores and categories only mark
 * ids or flags dirty. flushChanges later writes each dirty area to localCache and then to storage,
 * and clearDirtyFlags resets them. A coroutine started from scheduleSave drives the writes once
 * every Section is loaded and purchase state is known. Category changes and the process stopping
 * also flush at once. Billing callbacks fill purchaseTokens, which decide the premium or ad-free
 * tier, and that tier selects every limit read through getLongSetting.
 */
package com.syterel.groceryproapp.models

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import android.text.format.DateUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import app.billing.purchase.BillingFlowCallbacks
import calendar.Month
import calendar.SimpleDate
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.subscriptions.BillingManager
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.firebase.firestore.FieldValue
import app.grocery.core.RemoteConfigLimits
import app.grocery.core.AuthListener
import app.grocery.core.CacheWriter
import app.grocery.core.Category
import app.grocery.core.CategoryManager
import app.grocery.core.DeviceIdHasher
import app.grocery.core.GroceryStore
import app.grocery.core.GroceryList
import app.grocery.core.HistoryCache
import app.grocery.core.Pair
import app.grocery.core.Section
import app.grocery.core.LoginState
import app.grocery.core.ListEntryComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import limits.AppLimits
import server.ServerInterface
import app.grocery.core.FirebaseServer
import skus.Skus
import week.Weekday
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.Random

class Database(context: Context,
               @JvmField val storage: ServerInterface,
               @JvmField val billing: BillingFlowCallbacks,
               @JvmField val config: AppLimits): GroceryList.Listener,
        CategoryManager.CategoryUiListener, GroceryStore.ChangeListener, BillingManager.BillingListener,
        AuthListener, LifecycleObserver, CacheWriter.CacheListener {
    companion object {
        @Volatile
        private var instance: Database? = null

        /**
         * Characters replaced by encodeKey. Each one maps to the escape at the same index of
         * keyEscapes, so the two arrays must keep the same length and order.
         */
        val keyCharacters = arrayOf("~", "*", "/", "[", "]", ".", "$", "#", "`")
        /**
         * None of these escapes contains a character from keyCharacters, so replacing one
         * character never creates another one that a later pass would replace.
         */
        val keyEscapes = arrayOf( "_%78%_", "_%79%_", "_%80%_", "_%81%_", "_%82%_", "_%83%_", "_%84%_", "_%85%_", "_%86%_" )

        /**
         * Shared by all generateId calls.
         */
        private val random = Random()

        @JvmStatic
        fun create(context: Context): Database {
            val server = FirebaseServer()
            val manager = BillingManager(context)
            val appConfig: RemoteConfigLimits
            // Lazily creates the shared RemoteConfigLimits under a lock on its class, so
            // concurrent create calls end up with one instance.
            synchronized(RemoteConfigLimits::class.java) {
                if (RemoteConfigLimits.instance == null) {
                    RemoteConfigLimits.instance = RemoteConfigLimits(null)
                }
                appConfig = RemoteConfigLimits.instance!!
            }
            return Database(context, server, manager, appConfig)
        }

        // Base-62 id built from random bits and the time since 2019 in 6-second steps
        @JvmStatic
        fun generateId(): String {
            // The random part is masked to 31 non-negative bits and shifted right once. It fills
            // at most the low 30 bits, and bit 30 stays 0. The time count starts at bit 31, so an
            // id made in a later 6-second step is a larger number.
            var value = Math.abs(((random.nextInt() and 0x7fffffff).toLong() ushr 1)
                    or ((System.currentTimeMillis() - 1546300800000L) / 6000 shl 31))
            val builder = StringBuilder(1)
            // The do-while emits at least one digit, so a value of 0 becomes "0". Each digit is
            // inserted at the front. For example, 125 gives 125 % 62 = 1, then 2 % 62 = 2,
            // producing "21".
            do {
                val base = 62L
                builder.insert(0,
                        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[(value % base).toInt()])
                value /= base
            } while (value > 0L)
            return builder.toString()
        }

        /**
         * Double-checked locking. The unlocked read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from both calling create.
         */
        @JvmStatic
        fun getInstance(context: Context): Database =
            instance ?: synchronized(this) {
                instance ?: create(context).also { instance = it }
            }

        /**
         * Builds bin document ids: binKey("R", 3) gives "R3". A negative index loses its sign, so
         * -3 also gives "R3".
         */
        @JvmStatic
        fun binKey(prefix: String, index: Int): String = prefix + Math.abs(index)

        // Replaces characters that are not allowed in server keys
        @JvmStatic
        fun encodeKey(key: String): String {
            // An empty key gets a fixed marker instead, which decodeKey maps back to "". For
            // example, "a.b" becomes "a_%83%_b".
            if (key.isEmpty()) return "_%_EMpTY_%_"
            var result = key
            for (i in keyCharacters.indices) {
                result = result.replace(keyCharacters[i], keyEscapes[i], false)
            }
            return result
        }

        @JvmStatic
        fun decodeKey(key: String): String {
            // Reverses encodeKey by replacing each escape with its character, in the same index
            // order. An input equal to the empty marker returns "".
            if (key == "_%_EMpTY_%_") return ""
            var result = key
            for (i in keyCharacters.indices) {
                result = result.replace(keyEscapes[i], keyCharacters[i], false)
            }
            return result
        }
    }
    /**
     * Maps SKU to purchase token. Entries restored from cache or added in dev mode carry an empty
     * token, so only the keys matter for tier checks.
     */
    @JvmField val purchaseTokens = HashMap<String, String>()
    /**
     * SKU details by SKU, needed by purchase() to launch a billing flow.
     */
    @JvmField val skuDetailsMap = HashMap<String, SkuDetails>()
    /**
     * Store ids changed since the last flush, removed ones included; saveStores deletes the
     * documents of removed ones.
     */
    private val dirtyStoreIds = HashSet<GroceryStore.Id>()
    private val dirtyListIds = HashSet<GroceryList.GroceryListId>()
    /**
     * Category ids removed since the last flush. saveLists writes a delete for each one that is
     * missing from a list's sections.
     */
    private val removedCategoryIds = HashSet<Category.CategoryId>()
    /**
     * Developer log lines queued by storageLog and written by saveLists into a list's logs-
     * document.
     */
    private val pendingLogs = HashMap<String, Any>()
    private val pantryItems = arrayListOf<ListItem>()
    private val stapleItems = arrayListOf<ListItem>()
    @JvmField val historyCache = HistoryCache()
    /**
     * Maps a recipe bin index to the ids of recipes changed in that bin. Each bin is one server
     * document written by saveRecipes.
     */
    private val dirtyRecipeBins = HashMap<Int, MutableSet<Recipe.RecipeId>>() // Dirty Bins
    @JvmField val lists = HashMap<GroceryList.GroceryListId, GroceryList>()
    @JvmField val categories = CategoryManager()
    @JvmField val stores = HashMap<GroceryStore.Id, GroceryStore>()
    @JvmField val recipes = HashMap<Recipe.RecipeId, Recipe>()
    /**
     * Number of recipes per bin index, grown by incrementBin and read by findFreeBin.
     */
    private val binCounts = arrayListOf<Int>()
    @JvmField val meals = arrayListOf<Meal>()
    @JvmField val dataListeners = HashSet<DataListener>()
    @JvmField val categoryListeners = HashSet<CategoriesChangeListener>()
    @JvmField val listIdListeners = HashSet<ListChangeListener>()
    @JvmField val storeIdListeners = HashSet<StoreChangeListener>()
    @JvmField val recipeListeners = HashSet<RecipeUpdateListener>()
    @JvmField val resetListeners = HashSet<ResetListener>()
    @JvmField val loadedListeners = HashSet<LoadedListener>()
    @JvmField val settingsListeners = HashSet<SettingsListener>()
    /**
     * Sections known to be loaded. It is also the lock for the compound checks in
     * onSectionsLoaded, requestSection, isFullyLoaded and isLoaded.
     */
    @JvmField val loaded: MutableSet<Section> = Collections.synchronizedSet(HashSet<Section>())
    @JvmField val requested: MutableSet<Section> = Collections.synchronizedSet(HashSet<Section>())
    /**
     * User-document fields queued apart from the dirty flags, such as the premium and ad_free
     * flags; saveUserData moves them into its write.
     */
    @JvmField val pendingUpdates = HashMap<String, Any>()
    @JvmField val sharedUsers = HashMap<String, String>()
    @JvmField val pendingKeys = HashSet<String>()
    @JvmField val settings = HashMap<String, String>()
    /**
     * Recipe ids to delete, per bin; saveRecipes writes them as field deletes.
     */
    @JvmField val deletedRecipeBins = HashMap<Int, MutableSet<Recipe.RecipeId>>()
    /**
     * Recipe ids added to this week's meal history, written and cleared by saveRecipeHistory.
     */
    @JvmField val historyRecipes = arrayListOf<Recipe.RecipeId>()
    private var defaultListName: String
    private var defaultStoreName: String
    @JvmField val localCache: CacheWriter
    @JvmField val dbPrefs: SharedPreferences
    @JvmField val appPrefs: SharedPreferences
    /**
     * Tier flags as last queued for the server, updated only for non-guest users in
     * onPurchasesProcessed.
     */
    @JvmField var premiumActive = false
    @JvmField var adFreeActive = false
    private var categoriesDirty: Boolean = false
    @JvmField var mealsDirty = false
    private var pantryDirty = false
    private var staplesDirty = false
    /**
     * Set by initialize, so fetching limits and starting the server happen only once.
     */
    private var initialized: Boolean = false
    /**
     * purchasesReady and skuDetailsReady together decide when DataListener.onStoreReady fires.
     */
    private var purchasesReady: Boolean = false
    private var skuDetailsReady: Boolean = false
    /**
     * True when purchase state came from the per-user cache in dbPrefs after billing failed to
     * connect. It lets saves be scheduled without live purchases.
     */
    @JvmField var purchasesFromCache: Boolean = false
    /**
     * Whether the premium flags were queued since the last sign-out; onSignedOut resets it.
     */
    private var premiumFlagSent: Boolean = false
    @JvmField var devMode: Boolean = false
    @JvmField var devPremium: Boolean = false
    @JvmField var devAdFree: Boolean = false

    init {
        // Observing the process lifecycle makes destroy run on ON_STOP, when the whole app leaves
        // the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // DEFAULT_NAME and DEFAULT_CATEGORY are static and are rebuilt here from the current
        // resources, so they use the language active at construction.
        CategoryManager.DEFAULT_NAME = context.getString(R.string.uncategorized)
        CategoryManager.DEFAULT_CATEGORY = Category(CategoryManager.DEFAULT_CATEGORY_ID.id, CategoryManager.DEFAULT_NAME, "#b0b0b0")
        defaultListName = context.getString(R.string.default_list_name)
        defaultStoreName = context.getString(R.string.default_store_name)
        localCache = CacheWriter(context, this)
        dbPrefs = context.getSharedPreferences("com.syterel.groceryproapp.DB_PREFS", Context.MODE_PRIVATE)
        appPrefs = PreferenceManager.getDefaultSharedPreferences(context)

        // Developer Mode
        devMode = dbPrefs.getBoolean("dev", false)
        // The dev premium and ad-free overrides are read only while dev mode is on.
        if (devMode) {
            devPremium = dbPrefs.getBoolean("DEV_PREMIUM", false)
            devAdFree = dbPrefs.getBoolean("DEV_AD_FREE", false)
        }

        // Test Lab
        var testLab = false
        // Any failure reading the system setting leaves testLab false.
        try {
            val str = Settings.System.getString(context.contentResolver, "firebase.test.lab")
            testLab = "true".equals(str, true)
        } catch (e: Exception) {}
        DeviceIdHasher.enabled = testLab
        DeviceIdHasher.INSTANCE.init(context)

        // Storage
        categories.uiListener = this
        // Wires this object in as the data sink and auth listener for storage, and as the listener
        // for billing callbacks.
        storage.setDatabase(this)
        storage.addListener(this)
        billing.setListener(this)
    }

    /**
     * Cancels the periodic writer before the final flush, so no scheduled flushes run while the
     * app is stopped until scheduleSave starts it again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun destroy() {
        cancelUpdater()
        flushChanges("Lifecycle destroy")
    }

    /**
     * List edits only mark the id dirty; the write happens on the next scheduled or forced
     * flushChanges.
     */
    override fun onChanged(listId: GroceryList.GroceryListId) {
        dirtyListIds.add(listId)
    }
    override fun onEdited(id: GroceryList.GroceryListId, description: String) {
        dirtyListIds.add(id)
    }
    override fun onListChanged(id: GroceryStore.Id) {
        dirtyStoreIds.add(id)
    }
    /**
     * Category changes are written at once rather than waiting for the scheduled flush.
     */
    override fun onCategoriesChanged() {
        categoriesDirty = true
        flushChanges("Category changed")
    }
    /**
     * The removed id is kept until the flush, so saveLists can delete that section from each list
     * document.
     */
    override fun onCategoryRemoved(category: Category.CategoryId) {
        categoriesDirty = true
        removedCategoryIds.add(category)
        flushChanges("Category removed")
    }

    /**
     * Adding, notifying and the fully-loaded check happen under one lock, so a concurrent
     * requestSection cannot interleave. Saving is scheduled only after every Section is loaded and
     * purchase state is known, live or cached, because the limits depend on the tier.
     */
    override fun onSectionsLoaded(items: Set<Section>) {
        synchronized(loaded) {
            loaded.addAll(items)
            notifyLoaded()
            if (isFullyLoaded() && (purchasesReady || purchasesFromCache)) scheduleSave()
        }
    }

    /**
     * Only String items are parsed as recipe JSON; any other item is skipped.
     */
    override fun onRecipesLoaded(data: Collection<Any>) {
        for (item in data) {
            if (item !is String) continue
            val recipe = Recipe.fromJSON(item)
            val recipeId = recipe.id
            var isUpdate = false
            // An existing recipe is updated in place through clone, so references held elsewhere
            // stay valid. Only a new recipe counts toward its bin in binCounts.
            if (recipes.containsKey(recipeId)) {
                recipes[recipeId]?.clone(recipe)
                isUpdate = true
            } else {
                recipes[recipeId] = recipe
                incrementBin(recipe.bin)
            }
            // Listeners hear about recipes only after the RECIPE section is loaded. They receive
            // the parsed object, not the stored one.
            if (loaded.contains(Section.RECIPE))
                for (listener in recipeListeners) {
                    listener.onRecipeUpdated(recipe, if (isUpdate) 1 else 0)
                }
        }
    }

    /**
     * Every listener receives the live loaded set, not a copy.
     */
    fun notifyLoaded() {
        for (listener in loadedListeners) {
            listener.onLoaded(loaded)
        }
    }
    override fun onListLoaded(key: GroceryList.GroceryListId,
                              data: Map<String, Any>) {
        // Log documents never become lists; instead, their entries older than 14 days are deleted.
        // Each key starts with the hex time written by storageLog or onListEvent. For example, key
        // "1a2b-abcde" parses "1a2b" as hex milliseconds. A key whose part before the first dash
        // is not hex makes toLong throw.
        if (key.id.startsWith("logs-")) {
            val deleteMap = HashMap<String, Any>()
            for (logKey in data.keys) {
                val hexTime = logKey.split("-")[0]
                val timeInMillis = hexTime.toLong(16)
                val isExpired = System.currentTimeMillis() - timeInMillis > 14 * DateUtils.DAY_IN_MILLIS
                if (isExpired) deleteMap[logKey] = FieldValue.delete()
            }
            if (deleteMap.isNotEmpty())
                storage.setDocument("lists", key.id, deleteMap) // Delete logs over 2 weeks old
            return
        }
        // A new list is registered with categories and the history cache just as addList does. A
        // known list reloads from the map in place, so existing references keep working.
        if (!lists.containsKey(key)) {
            storageLog("Add from firebase")
            val list = GroceryList(key, this, data)
            lists[list.id] = list
            categories.addListener(list)
            list.callback = historyCache
        } else {
            storageLog("Update from firebase")
            lists[key]?.loadFromMap(data)
        }
    }
    override fun onStoreLoaded(key: GroceryStore.Id, data: Map<String, Any>) {
        // A store document without a cats list is ignored entirely. A missing name falls back to
        // the decoded document id.
        val name = data["name"] as String?
        val categoriesList = data["cats"] as List<*>? ?: return
        val defaultName = decodeKey(key.id)
        val listName = name ?: defaultName
        if (!stores.containsKey(key)) { // Add new store
            val list = GroceryStore(listName, key, this, categoriesList, categories)
            stores[list.id] = list
            categories.addListener(list)
        } else { // Update an existing store
            // After the items are replaced with the server version, pending local actions are
            // replayed on top, so edits not yet written survive. saveStores clears them once
            // written.
            stores[key]?.let { listStore ->
                listStore.replaceItems(categoriesList)
                for (pendingUpdate in listStore.pendingActions) {
                    pendingUpdate.run()
                }
            }
        }
    }
    /**
     * Entries are added or overwritten by decoded key and never removed here. Each value must be a
     * String, or the cast throws.
     */
    override fun onHistoryLoaded(data: Map<String, Any>) {
        for ((encodedKey, value) in data.entries) {
            val historyEntry = HistoryEntry.parse(value as String)
            val key = decodeKey(encodedKey)
            historyCache.entries[key] = historyEntry
        }
    }
    /**
     * Merges the server list into the manager in three passes. Removals come first, then additions
     * with their listener calls, then silent replacement of entries that differ by equals.
     */
    override fun onCategoriesLoaded(cats: List<*>) {
        val manager = categories
        val categoryMap = HashMap<Category.CategoryId, Category>()
        for (cat in cats) {
            if (cat is String) {
                val category = Category.fromJson(cat)
                categoryMap[category.id] = category
            }
        }
        // Remove old categories
        for (cat in manager.categories.keys.toList()) {
            if (!categoryMap.containsKey(cat)) {
                manager.categories.remove(cat)
                for (listener in manager.listeners) {
                    listener.onCategoryRemoved(cat)
                }
            }
        }
        // Insert new categories
        for ((catId, category) in categoryMap) {
            if (!manager.containsId(catId)) {
                manager.categories[catId] = category
                for (listener in manager.listeners) {
                    listener.onCategoryAdded(catId)
                }
            }
        }
        // Update changed categories
        for ((catId, category) in categoryMap) {
            if (category != manager.categories[catId]) {
                manager.categories[catId] = category
            }
        }
        // Replays category edits not yet written so they survive the server overwrite;
        // saveUserData clears them when it writes the categories.
        for (pendingCategoryUpdate in manager.pendingWrites) {
            pendingCategoryUpdate.run()
        }
    }
    /**
     * Replaces the whole pantry. Each element must be a JSON string, or the cast throws. No dirty
     * flag is set, so loaded data is not written back.
     */
    override fun onPantryLoaded(list: List<*>) {
        pantryItems.clear()
        for (json in list) {
            val item = ListItem.fromJSON(json as String)
            pantryItems.add(item)
        }
    }
    /**
     * Follows the same rules as onPantryLoaded, for staples.
     */
    override fun onStaplesLoaded(list: List<*>) {
        stapleItems.clear()
        for (json in list) {
            val item = ListItem.fromJSON(json as String)
            stapleItems.add(item)
        }
    }
    override fun onMealsLoaded(list: List<*>) {
        meals.clear()
        val totalItems = list.size
        // Only the first meal_limit entries for the current tier are read. For example, 12 stored
        // meals with a limit of 10 load entries 0 to 9. Non-String entries are skipped but still
        // use up a slot of the limit.
        val limit = getLongSetting("meal_limit").toInt()
        val count = if (totalItems > limit) limit else totalItems
        for (i in 0 until count) {
            val json = list[i]
            if (json is String) {
                val meal = Meal.fromJSON(json)
                meals.add(meal)
            }
        }
    }
    /**
     * Appends historyRecipes to the meal_history document of the current week, keyed by the week's
     * start date, then clears them.
     */
    fun saveRecipeHistory() {
        val map = HashMap<String, Any>()
        val recipeIds = historyRecipes.map { it.value }
        val today = SimpleDate.today()

        // Go back to the start of the week
        val weekdayIndex = (today.dayNumber() + 1) % 7
        val weekday = Weekday.values().firstOrNull { it.ordinal == weekdayIndex } ?: Weekday.values()[0]
        var daysBack = weekday.ordinal - 3
        if (daysBack < 0) daysBack += 7
        val dayNumber = today.dayNumber() - daysBack

        // Convert the day number into year, month and day
        val cycles = dayNumber / 146097
        val dayOfCycle = dayNumber - 146097 * cycles
        val centuries = Math.min(dayOfCycle / 36524, 3)
        val dayOfCentury = dayOfCycle - 36524 * centuries
        val quads = dayOfCentury / 1461
        val year = cycles * 400 + (centuries * 100 + (quads * 4 + (Math.min((dayOfCentury - quads * 1461) / 365, 3) + 1)))
        val isLeap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)
        val previousYear = year - 1
        // dayOfYear is 1-based. The days before the year are previousYear * 365 plus its leap
        // days, counted as /4 minus /100 plus /400.
        val dayOfYear = dayNumber - (previousYear * 365 + (previousYear / 400 + (previousYear / 4 - previousYear / 100))) + 1
        val monthStarts = if (isLeap) Month.leapYearStarts else Month.commonYearStarts
        val dayIndex = dayOfYear - 1
        // monthStarts[m] is used as the 0-based day of year on which month m + 1 starts. No month
        // is longer than 31 days, so dayIndex / 32 is either the right month index or one below
        // it, and at most two ranges are tested. For example, dayIndex 40 gives guess 1.
        val monthGuess = dayIndex / 32
        var month: Month? = null
        if (monthGuess in 0 until 12 && dayIndex < monthStarts[monthGuess + 1] && monthStarts[monthGuess] <= dayIndex) {
            month = Month.fromNumber(monthGuess + 1)
        } else if (monthGuess in 0 until 11 && dayIndex < monthStarts[monthGuess + 2] && monthStarts[monthGuess + 1] <= dayIndex) {
            month = Month.fromNumber(monthGuess + 2)
        }
        // A day index that fits neither range throws, which stops the save before anything is
        // written or cleared.
        if (month == null) {
            throw IllegalArgumentException("Bad date")
        }
        // Subtracting the month's 0-based start from the 1-based dayOfYear gives a 1-based day of
        // month.
        val dayOfMonth = dayOfYear - monthStarts[month.number - 1]
        val weekStart = SimpleDate.of(year, month.number, dayOfMonth)

        // FieldValue.arrayUnion adds only ids not already in the stored array, so repeated saves
        // in one week do not duplicate recipes.
        map[weekStart.dateKey()] = FieldValue.arrayUnion(*recipeIds.toTypedArray())
        // The document id is weekStart.encoded shifted right by 9 bits, so every week whose
        // encoding shares those upper bits lands in one document.
        val yearKey = (weekStart.encoded shr 9).toString()
        storage.setDocument("meal_history", yearKey, map)
        historyRecipes.clear()
    }

    /**
     * Writes one document per touched bin, named by binKey("R", bin). A recipe that is both dirty
     * and deleted in the same bin ends as a delete, because deletes go into the map last. Dirty
     * ids no longer in recipes are skipped. The bin sets are cleared later by clearDirtyFlags.
     */
    fun saveRecipes() {
        for (binIndex in dirtyRecipeBins.keys + deletedRecipeBins.keys) {
            val binKey = binKey("R", binIndex)
            val map = HashMap<String, Any>()
            dirtyRecipeBins[binIndex]?.forEach { recipeId ->
                recipes[recipeId]?.let { recipe ->
                    map[recipeId.value] = recipe.toJSON()
                }
            }
            deletedRecipeBins[binIndex]?.forEach { recipeId ->
                map[recipeId.value] = FieldValue.delete()
            }
            storage.setDocument("recipes", binKey, map)
        }
    }
    /**
     * A dirty id missing from stores means the store was removed, so its document is deleted.
     * Otherwise the category order and name are written and pendingActions cleared, so
     * onStoreLoaded no longer replays them.
     */
    fun saveStores() {
        for (listId in dirtyStoreIds) {
            val store = stores[listId]
            if (store == null) storage.deleteDocument("stores", listId.id)
            else {
                val map = HashMap<String, Any>()
                val cats = ArrayList<String>()
                store.categoryItems.forEach { id ->
                    cats.add(id.id)
                }
                map["cats"] = cats
                map["name"] = store.name
                storage.setDocument("stores", listId.id, map)
                store.pendingActions.clear()
            }
        }
    }
    /**
     * Writes each dirty list as one document holding the cart, one array per category section, and
     * the name. A list no longer in the map has its document deleted.
     */
    fun saveLists(reason: String) {
        for (listId in dirtyListIds) {
            val list = lists[listId]
            if (list == null) storage.deleteDocument("lists", listId.id)
            else {
                val cart = ArrayList<Any>()
                list.cart.forEach { item ->
                    cart.add(item.toJSON())
                }
                val map = HashMap<String, Any>()
                map["cart"] = cart
                val listMap = HashMap<String, Any>()
                val keys = list.itemsByCategory.keys
                for (key in keys) { // Updates each section of list
                    // The section keyed "Uncategorized" is never stored; its field is written as a
                    // delete. Below, that delete is set again whatever the sections hold.
                    if (key.id == "Uncategorized") {
                        listMap["Uncategorized"] = FieldValue.delete()
                        continue
                    }
                    list.itemsByCategory[key]?.let { section ->
                        val items = ArrayList<Any>()
                        section.forEach { item ->
                            items.add(item.toJSON())
                        }
                        listMap[key.id] = items
                    }
                }
                // Remove any removed section not found in the list
                for (key in removedCategoryIds) {
                    if (key !in keys) {
                        listMap[key.id] = FieldValue.delete()
                    }
                }
                // write logs
                storage.setDocument("lists", "logs-" + listId.id, pendingLogs)
                pendingLogs.clear()
                listMap["Uncategorized"] = FieldValue.delete()
                // In dev mode this logs both the flush reason and a summary such as "Write
                // List:Milk, Eggs?, ", where ? marks items that need checking.
                this.onListEvent(listId, reason)
                val log = StringBuilder()
                log.append("Write List:")
                for (section in list.itemsByCategory.values) {
                    for (item in section) {
                        log.append(item.name)
                        if (item.needToCheck) log.append("?")
                        log.append(", ")
                    }
                }
                this.onListEvent(listId, log.toString())
                map["list"] = listMap
                map["name"] = list.name
                storage.setDocument("lists", listId.id, map)
                list.pendingActions.clear()
            }
        }
    }

    /**
     * Dev mode only. Writes one entry straight to the list's log document, keyed by hex time plus
     * the first five characters of the user id, the format onListLoaded parses for expiry. Unlike
     * storageLog, it does not wait for a flush.
     */
    fun onListEvent(listId: GroceryList.GroceryListId,
                             event: String) {
        if (devMode) {
            val map = HashMap<String, Any>()
            val userId = storage.getUid()
            val time = java.lang.Long.toHexString(System.currentTimeMillis())
            map[time + "-" + userId.substring(0, 5)] = event
            val section = "logs-" + listId.id
            storage.setDocument("lists", section, map)
        }
    }

    /**
     * Rebuilds purchaseTokens from the billing result, treating null as no purchases. The SKU set
     * is saved per user id so onConnectionFailed can restore it offline. A premium purchase stamps
     * today's date number for premiumGraceDays.
     */
    override fun onPurchasesProcessed(purchases: List<Purchase>?) {
        // Local cache of purchases for offline startup
        purchasesFromCache = false
        purchaseTokens.clear()
        for (purchase in purchases.orEmpty()) {
            val sku = Skus.sku(purchase)
            purchaseTokens[sku] = purchase.purchaseToken
        }
        if (devMode) {
            if (devAdFree) purchaseTokens["ad.free_grocery.pro.app_subscription"] = ""
            if (devPremium) purchaseTokens["premium_grocery.pro.app_subscription"] = ""
        }
        val edit = dbPrefs.edit()
        edit.putStringSet(storage.getUid() + "_purch", purchaseTokens.keys)
        if (purchaseTokens.containsKey("premium_grocery.pro.app_subscription"))
            edit.putInt("com.syterel.groceryproapp.LAST_PREMIUM_CONFIRMED_DATE", SimpleDate.todayNumber())
        edit.apply()

        // Queue purchase status for the server
        pendingUpdates.clear()
        if (!isGuest()) {
            val adFree = purchaseTokens.containsKey("ad.free_grocery.pro.app_subscription")
            val premium = purchaseTokens.containsKey("premium_grocery.pro.app_subscription")
            val statusChanged = adFree != adFreeActive || premium != premiumActive
            this.adFreeActive = adFree
            this.premiumActive = premium
            if (!premiumFlagSent || statusChanged) {
                pendingUpdates["premium"] = premium
                pendingUpdates["ad_free"] = adFreeActive
                premiumFlagSent = true
            }
        }

        // onStoreReady fires once, when the second of purchases and SKU details arrives, which is
        // why this check runs before purchasesReady is set.
        if (!purchasesReady && skuDetailsReady) for (listener in dataListeners) listener.onStoreReady()
        purchasesReady = true
        if (isFullyLoaded()) scheduleSave()
        for (listener in dataListeners) {
            listener.onPurchasesUpdated()
        }
    }

    /**
     * Premium if a premium token is held, if the last queued server flag says so, or if the last
     * confirmed premium date is within the grace window.
     */
    fun isPremium(): Boolean {
        return purchaseTokens.containsKey("premium_grocery.pro.app_subscription") || premiumActive || premiumGraceDays() > 0
    }

    /**
     * Fills purchaseTokens from the SKU set that onPurchasesProcessed saved for this user, with
     * empty tokens, plus the dev overrides. Nothing is saved back and no server flags are queued.
     */
    override fun onConnectionFailed() {
        purchasesFromCache = true
        purchaseTokens.clear()
        val purchases = dbPrefs.getStringSet(storage.getUid() + "_purch", null)
        if (devMode) {
            if (devAdFree) purchaseTokens["ad.free_grocery.pro.app_subscription"] = ""
            if (devPremium) purchaseTokens["premium_grocery.pro.app_subscription"] = ""
        }
        purchases?.forEach {
            purchaseTokens[it] = ""
        }
        if (!purchasesReady && skuDetailsReady) for (listener in dataListeners) listener.onStoreReady()
        if (isFullyLoaded()) scheduleSave()
        for (listener in dataListeners) {
            listener.onPurchasesUpdated()
        }
    }

    /**
     * Replaces the details map. If purchases are already ready, listeners are told the first time
     * that the store is ready.
     */
    override fun onSkuDetailsLoaded(list: List<SkuDetails>) {
        skuDetailsMap.clear()
        for (details in list) {
            skuDetailsMap[details.sku] = details
        }
        if (!skuDetailsReady && purchasesReady) for (listener in dataListeners) listener.onStoreReady()
        skuDetailsReady = true
    }

    /**
     * Within 7 days of the install date, no old history is evicted. After that, evictOldest trims
     * using history_bin_size, and history_duration times 30 is the age passed to both calls. For
     * example, install day 100 and today 104 counts as new. With no stored install date, the
     * default 0 makes any later day count as not new.
     */
    fun saveHistoryBins() {
        val install = appPrefs.getInt("com.syterel.grocerypro.INSTALL_DATE", 0)
        val today = SimpleDate.todayNumber()
        val isNew = today - install < 7
        val overwrite = !isNew
        val historySize = getLongSetting("history_bin_size")
        val historyDuration = getLongSetting("history_duration") * 30
        var binWrites: Map<String, Map<String, Any>> = HashMap()
        // Bucketing and clearing dirty happen under the history lock; the server write happens
        // after the lock is released.
        synchronized(historyCache) {
            if (historyCache.dirty) {
                // Process history
                binWrites = historyCache.bucketEntries(historyDuration, 5)
                if (overwrite) historyCache.evictOldest(binWrites, historySize, historyDuration, 5)
                historyCache.dirty = false
            }
        }
        if (binWrites.isNotEmpty()) storage.setHistory(binWrites)
    }

    /**
     * Builds one merged user-document update from the queued fields and whichever of pantry,
     * staples and categories are dirty. It always adds an access stamp and the device hash, so
     * every call writes something.
     */
    fun saveUserData() {
        val map = HashMap<String, Any>()
        if (pendingUpdates.isNotEmpty()) {
            map.putAll(pendingUpdates)
            pendingUpdates.clear()
        }
        if (pantryDirty) {
            val pantry = ArrayList<Any>()
            for (item in pantryItems) pantry.add(item.toJSON())
            map["pantry"] = pantry
        }
        if (staplesDirty) {
            val staples = ArrayList<Any>()
            for (item in stapleItems) staples.add(item.toJSON())
            map["staples"] = staples
        }
        if (categoriesDirty) {
            val categoryList = ArrayList<Any>()
            for (category in categories.categories.values) categoryList.add(category.toJson())
            // Categories are written as a full list, which covers the queued pendingWrites, so
            // those are dropped.
            map["cats"] = Collections.unmodifiableList(categoryList)
            categories.pendingWrites.clear()
        }
        val time = Calendar.getInstance().time
        // Locale.US keeps the digits of the date stamp the same on every device locale.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val code = appPrefs.getString("com.syterel.groceryproapp.R#G^yDNd9Vk6", "")
        val access = format.format(time) + " v55 by " + storage.getUid()
        // The stamp is the date, a fixed version tag and the user id. " @ " and the stored code
        // are appended only when that preference is non-empty.
        map["last_access"] = if (code != null && code.isNotEmpty()) "$access @ $code" else access
        map["uid"] = DeviceIdHasher.deviceIdHash
        storage.setUserData(map)
    }

    /**
     * The whole meal list is written each time, into one document.
     */
    fun saveMeals() {
        val list = ArrayList<Any>()
        for (meal in meals) list.add(meal.toJSON())
        val map = HashMap<String, Any>()
        map["meal_list"] = list
        storage.setDocument("meals", "meal_list", map)
    }

    /**
     * The list gets GroceryList.DEFAULT_ID and is marked dirty, so the next flush creates its
     * document.
     */
    fun createList(): GroceryList {
        val list = GroceryList(defaultListName, GroceryList.DEFAULT_ID, categories, this)
        lists[list.id] = list
        categories.addListener(list)
        list.callback = historyCache
        dirtyListIds.add(list.id)
        return list
    }

    /**
     * The store gets GroceryStore.DEFAULT_ID and is marked dirty, so the next flush creates its
     * document.
     */
    fun createStore(): GroceryStore {
        val store = GroceryStore(defaultStoreName, GroceryStore.DEFAULT_ID, categories, this)
        stores[store.id] = store
        categories.addListener(store)
        dirtyStoreIds.add(store.id)
        return store
    }

    /**
     * Detaching listeners first stops the dropped lists and stores from reporting changes to this
     * object. The local cache preferences are wiped and dirty flags cleared, so nothing removed is
     * written back. Pantry, staples, settings and purchase data are kept.
     */
    fun clearLocalData() {
        for (list in lists.values) list.listener = null
        lists.clear()
        for (store in stores.values) store.listener = null
        stores.clear()
        historyCache.entries.clear()
        recipes.clear()
        meals.clear()
        categories.categories.clear()
        println("TEST: CLEARING LOCAL CACHE")
        val editor = localCache.prefs.edit()
        editor.clear()
        editor.apply()
        clearDirtyFlags()
    }

    /**
     * Without a signed-in user, nothing is written and the dirty state is kept for a later flush.
     * Each dirty area goes to the local cache first and then to storage. storage.flush runs last,
     * then the dirty flags are cleared.
     */
    @Synchronized
    fun flushChanges(reason: String) {
        if (!isLoggedIn()) return
        // History waits for purchase state because its limits come from getLongSetting, which
        // depends on the tier. Until then, historyCache.dirty stays set and the history is retried
        // on a later flush.
        if ((purchasesReady || purchasesFromCache) && historyCache.dirty) {
            localCache.saveHistory(historyCache)
            saveHistoryBins()
        }
        if (dirtyListIds.isNotEmpty()) {
            localCache.saveLists(lists)
            saveLists(reason)
        }
        if (mealsDirty) {
            localCache.saveMeals(meals)
            saveMeals()
        }
        if (dirtyStoreIds.isNotEmpty()) {
            localCache.saveStores(stores)
            saveStores()
        }
        if (dirtyRecipeBins.isNotEmpty() || deletedRecipeBins.isNotEmpty()) {
            localCache.saveRecipes(recipes)
            saveRecipes()
        }
        if (historyRecipes.isNotEmpty()) saveRecipeHistory()
        if (staplesDirty || pantryDirty || categoriesDirty || pendingUpdates.isNotEmpty()) {
            if (staplesDirty) localCache.saveStaples(stapleItems)
            if (pantryDirty) localCache.savePantry(pantryItems)
            if (categoriesDirty) localCache.saveCategories(categories)
            saveUserData()
        }
        storage.flush()
        clearDirtyFlags()
    }

    fun historyItems(): Set<String> = historyCache.entries.keys

    /**
     * Sorting runs only with two or more entries.
     */
    fun listNames(): List<Pair<String, GroceryList.GroceryListId>> {
        val list = ArrayList<Pair<String, GroceryList.GroceryListId>>()
        for (id in lists.keys) {
            val groceryList = lists[id]
            if (groceryList != null) list.add(Pair(groceryList.name, groceryList.id))
        }
        if (list.size > 1) Collections.sort(list, ListEntryComparator.DEFAULT_LIST_FIRST)
        return list
    }

    // Looks up the category of an item in the history, also trying plural and singular forms
    fun getCategory(item: String): Category.CategoryId {
        var categoryId = CategoryManager.DEFAULT_CATEGORY_ID
        val map = historyCache.entries
        var key: String? = null
        if (map.containsKey(item)) {
            key = item
        } else {
            // When several history keys differ only by case, the last one iterated wins.
            val upperKeys = HashMap<String, String>()
            for (historyKey in map.keys) {
                upperKeys[historyKey.uppercase(Locale.getDefault())] = historyKey
            }
            val upperItem = item.uppercase(Locale.getDefault())
            if (upperKeys.containsKey(upperItem)) {
                key = upperKeys[upperItem]
            } else {
                val variants = ArrayList<String>()
                variants.add(upperItem)
                // For example, BERRIES tries BERRY and BERRIE, TOMATOES tries TOMATO then TOMATOE,
                // APPLE tries APPLES and APPLEES, and CHERRY also tries CHERRIES.
                if (upperItem.endsWith("S")) {
                    val singular = if (upperItem.endsWith("IES")) {
                        upperItem.substring(0, upperItem.length - 3) + "Y"
                    } else {
                        upperItem.substring(0, if (upperItem.endsWith("ES")) upperItem.length - 2 else upperItem.length - 1)
                    }
                    variants.add(singular)
                    if (upperItem.endsWith("ES")) variants.add(upperItem.substring(0, upperItem.length - 1))
                } else {
                    variants.add(upperItem + "S")
                    variants.add(upperItem + "ES")
                    if (upperItem.endsWith("Y")) {
                        variants.add(upperItem.substring(0, upperItem.length - 1) + "IES")
                    }
                }
                for (variant in variants) {
                    if (upperKeys.containsKey(variant)) {
                        key = upperKeys[variant]
                        break
                    }
                }
            }
        }
        if (key != null) {
            val entry = historyCache.entries[key]
            if (entry != null) categoryId = entry.category
        }
        // A category that no longer exists falls back to the default, and the history entry for
        // the item as typed is updated to match.
        if (!categories.containsId(categoryId)) {
            categoryId = CategoryManager.DEFAULT_CATEGORY_ID
            historyCache.setCategory(item, categoryId)
        }
        return categoryId
    }

    fun storeNames(): List<Pair<String, GroceryStore.Id>> {
        val list = ArrayList<Pair<String, GroceryStore.Id>>()
        for (store in stores.values) {
            list.add(Pair(store.name, store.id))
        }
        return list
    }

    /**
     * Requesting a section marks it loaded at once. It returns true only for the call that added
     * it, and takes the same lock as onSectionsLoaded.
     */
    fun requestSection(section: Section): Boolean {
        var added: Boolean
        synchronized(loaded) {
            requested.add(section)
            added = !loaded.contains(section)
            if (added) {
                loaded.add(section)
                notifyLoaded()
                if (isFullyLoaded() && (purchasesReady || purchasesFromCache)) scheduleSave()
            }
        }
        return added
    }

    /**
     * Creates the bin's set on first use; for example, an absent bin 2 becomes {value}.
     */
    fun <T> addToBin(map: MutableMap<Int, MutableSet<T>>, bin: Int, value: T) {
        val set = map[bin]
        if (set == null) {
            val newSet = HashSet<T>()
            newSet.add(value)
            map[bin] = newSet
        } else {
            set.add(value)
        }
    }

    fun addLoadedListener(listener: LoadedListener) {
        loadedListeners.add(listener)
    }

    fun addAuthListener(listener: AuthListener) {
        storage.addListener(listener)
    }

    /**
     * Pads with zero counts so any index can be incremented. For example, size 1 and bin 3 grows
     * the list to size 4, then sets index 3 to 1.
     */
    fun incrementBin(bin: Int) {
        while (bin >= binCounts.size) binCounts.add(0)
        binCounts[bin] = binCounts[bin] + 1
    }

    /**
     * Prefix "R" and value "R12" give 12; a non-numeric rest throws NumberFormatException.
     */
    fun parseSuffix(prefix: String, value: String): Int {
        return value.substring(prefix.length).toInt()
    }

    /**
     * Does nothing for a SKU whose details have not loaded.
     */
    fun purchase(activity: Activity, sku: String) {
        if (skuDetailsMap.containsKey(sku)) {
            val details = skuDetailsMap[sku]
            if (details != null) billing.launchBillingFlow(activity, details, "", "")
        }
    }

    /**
     * historyCache.dirty, historyRecipes, pendingUpdates and pendingLogs are not reset here; their
     * own save methods clear them.
     */
    @Synchronized
    fun clearDirtyFlags() {
        dirtyListIds.clear()
        removedCategoryIds.clear()
        dirtyStoreIds.clear()
        mealsDirty = false
        dirtyRecipeBins.clear()
        deletedRecipeBins.clear()
        staplesDirty = false
        pantryDirty = false
        categoriesDirty = false
    }

    /**
     * Sends an empty code to updateAccess, then empties the local settings and notifies listeners
     * with the empty map.
     */
    fun clearSettings() {
        storage.updateAccess("", settings)
        settings.clear()
        for (listener in settingsListeners) {
            listener.onSettingsChanged(settings)
        }
    }

    fun indexOfMeal(id: Meal.Id): Int {
        var index = 0
        for (meal in meals) {
            if (meal.id == id) return index
            index++
        }
        return -1
    }

    /**
     * True only when every Section value is in loaded.
     */
    fun isFullyLoaded(): Boolean {
        synchronized(loaded) {
            return loaded.containsAll(listOf(*Section.values()))
        }
    }

    /**
     * Limits come from the premium or free tier, so the same key can change value when purchases
     * change.
     */
    fun getLongSetting(key: String): Long {
        val tier = if (isPremium()) "premium" else "free"
        return config.getLimit(tier, key)
    }

    /**
     * An unknown id falls back to the first list. If there are none, one is created and marked
     * dirty.
     */
    fun getList(id: GroceryList.GroceryListId): GroceryList {
        return lists[id] ?: getDefaultList()
    }

    /**
     * Returns the first bin under 15 recipes, or else a new empty bin. For example, counts [15,
     * 15, 7] give 2, and [15, 15] appends a third bin and gives 2.
     */
    fun findFreeBin(): Int {
        for (i in 0 until binCounts.size) {
            if (binCounts[i] < 15) return i
        }
        binCounts.add(0)
        return binCounts.size - 1
    }

    fun getRecipes(): Collection<Recipe> = Collections.unmodifiableCollection(recipes.values)

    fun onBillingUnavailable() {
        for (listener in dataListeners) {
            listener.onBillingUnavailable()
        }
    }

    fun getStore(id: GroceryStore.Id): GroceryStore {
        return stores[id] ?: getDefaultStore()
    }

    fun getHashedUserId(): String {
        return DeviceIdHasher.hash(storage.getUid(), "SHA-1")
    }

    /**
     * first() follows HashMap iteration order.
     */
    fun getDefaultList(): GroceryList = if (lists.isEmpty()) createList() else lists.values.first()

    fun getDefaultStore(): GroceryStore = if (stores.isEmpty()) createStore() else stores.values.first()

    /**
     * Counts down from 7 days after the last confirmed premium date. For example, confirmed on day
     * 100 with today 103 leaves 4. With no stored date, the 0 default makes it negative for any
     * day number past 7.
     */
    fun premiumGraceDays(): Int {
        val confirmed = dbPrefs.getInt("com.syterel.groceryproapp.LAST_PREMIUM_CONFIRMED_DATE", 0)
        return 7 - (SimpleDate.todayNumber() - confirmed)
    }

    /**
     * Premium always implies ad-free.
     */
    fun isAdFree(): Boolean {
        return purchaseTokens.containsKey("ad.free_grocery.pro.app_subscription") || isPremium() || adFreeActive
    }

    fun hasList(id: GroceryList.GroceryListId): Boolean = lists.containsKey(id)

    fun onSetupFinished() {}

    fun hasStore(id: GroceryStore.Id): Boolean = stores.containsKey(id)

    fun isLoaded(section: Section): Boolean {
        synchronized(loaded) {
            return loaded.contains(section)
        }
    }

    /**
     * Passes the access code and the current settings to storage, then empties the local settings
     * and notifies listeners.
     */
    fun requestSettings(code: String) {
        storage.updateAccess(code, settings)
        settings.clear()
        for (listener in settingsListeners) {
            listener.onSettingsChanged(settings)
        }
    }

    /**
     * Fetching limits and starting the server happen once. notifyLoaded runs on every call, so
     * current listeners hear the loaded set again.
     */
    fun initialize(context: Context) {
        if (!initialized) {
            config.fetchLimits()
            storage.startServer(context)
            initialized = true
        }
        notifyLoaded()
    }

    /**
     * Dev mode only. Queues the message under hex time plus the first five characters of the user
     * id; saveLists writes the queue to a list's log document.
     */
    fun storageLog(message: String) {
        if (devMode) {
            val userId = storage.getUid()
            val time = java.lang.Long.toHexString(System.currentTimeMillis())
            val key = time + "-" + userId.substring(0, 5)
            pendingLogs[key] = message
        }
    }

    fun recipeBinLimit(): Long = getLongSetting("recipe_bin_limit")

    /**
     * Copies the map, so later changes to the argument are not seen.
     */
    fun setSettings(map: Map<String, String>) {
        settings.clear()
        for ((key, value) in map) {
            settings[key] = value
        }
        for (listener in settingsListeners) {
            listener.onSettingsChanged(settings)
        }
    }

    /**
     * Clearing both flags keeps onSectionsLoaded and requestSection from scheduling saves until
     * fresh or cached purchase state arrives.
     */
    fun resetPurchases() {
        purchasesReady = false
        purchasesFromCache = false
        billing.queryPurchases()
    }

    /**
     * Out-of-range bins and zero counts are left alone, so counts never go negative.
     */
    fun decrementBin(bin: Int) {
        if (bin < binCounts.size) {
            val count = binCounts[bin]
            if (count > 0) binCounts[bin] = count - 1
        }
    }

    /**
     * Only revocation is handled: dev mode is turned off and the change persisted. A false
     * argument changes nothing.
     */
    fun onDevModeChecked(revoked: Boolean) {
        if (revoked) {
            devMode = false
            val editor = dbPrefs.edit()
            editor.putBoolean("dev", false)
            editor.apply()
        }
    }

    fun removeLoadedListener(listener: LoadedListener) {
        loadedListeners.remove(listener)
    }

    fun removeAuthListener(listener: AuthListener) {
        storage.removeListener(listener)
    }

    override val userId: String
        get() = storage.getUid()

    /**
     * Reports the hashed user id, not a billing purchase token.
     */
    override val purchaseToken: String
        get() = getHashedUserId()

    /**
     * An existing meal with the same id is updated in place through clone; a new one is appended.
     */
    fun saveMeal(meal: Meal) {
        val index = indexOfMeal(meal.id)
        if (index == -1) meals.add(meal)
        else meals[index].clone(meal)
        mealsDirty = true
    }

    /**
     * Returns false only when a new recipe would need a bin at or above recipe_bin_limit. For
     * example, a limit of 4 with four full bins makes findFreeBin return 4, and the save is
     * refused without storing the recipe.
     */
    fun saveRecipe(r: Recipe, context: Context?): Boolean {
        val recipeId = r.id
        val imageName = recipeId.value + ".jpeg"
        val image = r.image
        var upload = false
        val bin: Int
        if (recipes.containsKey(recipeId)) {
            val recipe = recipes[recipeId]
            if (recipe != null) {
                val oldImage = recipe.image
                // Clearing the image of a recipe whose old image was already hosted also deletes
                // the hosted file named after the recipe id.
                if (image.isEmpty() && oldImage.isNotEmpty() && oldImage.contains("app-files.example")) {
                    storage.deleteImage(imageName)
                }
                // For an existing recipe, any image change triggers an upload. A new recipe
                // uploads only a local image, not one that is already hosted.
                upload = oldImage != image
                recipe.clone(r)
                bin = recipe.bin
            } else {
                // An id that is mapped to null marks no bin dirty.
                bin = -1
            }
        } else {
            bin = findFreeBin()
            if (bin >= recipeBinLimit()) return false
            if (image.isNotEmpty() && !image.contains("app-files.example")) upload = true
            r.bin = bin
            recipes[recipeId] = r
            incrementBin(bin)
        }
        // Marking the bin dirty makes the next flush rewrite that bin's document.
        if (bin >= 0) addToBin(dirtyRecipeBins, bin, recipeId)
        if (upload && context != null) {
            val size = context.resources.getDimensionPixelSize(R.dimen.recipe_icon_size)
            // On success, the stored recipe's image becomes the uploaded URI; on failure, a
            // message is only printed.
            val callback = object : ImageUploadListener {
                override fun onSuccess(uri: Uri) {
                    recipes[recipeId]?.image = uri.toString()
                }

                override fun onFailure() {
                    println("TEST: *** IMAGE UPLOAD FAILURE ***")
                }
            }
            storage.writeImage(context, image, imageName, size, callback)
        }
        return true
    }

    /**
     * Cancelling a null job does nothing, so this can run before any start.
     */
    fun cancelUpdater() {
        updaterJob?.cancel(null)
        updaterJob = null
    }

    /**
     * Flushes after every delay until cancelled, on the main dispatcher. lastUpdate records each
     * tick for scheduleSave.
     */
    fun startUpdater(delayMillis: Long) {
        updaterJob = MainScope().launch(Dispatchers.Main) {
            while (isActive) {
                delay(delayMillis)
                lastUpdate = System.currentTimeMillis()
                flushChanges("Scheduled")
            }
        }
    }

    /**
     * Current periodic writer, or null when none runs.
     */
    private var updaterJob: Job? = null
    /**
     * Time of the writer's start or last tick, in milliseconds.
     */
    private var lastUpdate = 0L
    /**
     * The delay is sync_delay seconds, at least 1: 0 gives 1000 ms and 30 gives 30000 ms. A
     * running writer whose last tick is within twice the delay is left alone. An older one is
     * cancelled and replaced; for example, 70 s since the tick with a 30 s delay restarts it.
     */
    @Synchronized
    fun scheduleSave() {
        val syncDelay = getLongSetting("sync_delay")
        val delay = 1000 * (if (syncDelay < 1L) 1L else syncDelay)
        val deltaMS = System.currentTimeMillis() - lastUpdate
        if (updaterJob == null) {
            lastUpdate = System.currentTimeMillis()
        } else {
            if (deltaMS <= 2 * delay) return
            cancelUpdater()
        }
        startUpdater(delay)
    }

    /**
     * A billing disconnect is reported to data listeners as billing unavailable.
     */
    override fun onDisconnected() = onBillingUnavailable()

    // A new user has their own purchases, so they are asked for again.
    override fun onSignedIn(anon: Boolean) = resetPurchases()

    /**
     * Forces the premium flags to be queued again on the purchase result that follows the next
     * sign-in.
     */
    override fun onSignedOut() {
        premiumFlagSent = false
    }

    fun isGuest(): Boolean = storage.getLoginState() == LoginState.LOGGED_IN_ANON

    fun isLoggedIn(): Boolean = storage.hasUser()

    /**
     * markLoaded and setSynced both go through onSectionsLoaded, so they notify listeners and may
     * schedule saving.
     */
    fun markLoaded(section: Section) = onSectionsLoaded(setOf(section))

    fun hasSynced(section: Section): Boolean = isLoaded(section)

    fun setSynced(section: Section) = markLoaded(section)

    /** Applies the user document (users/{uid}): categories, pantry, staples and shares. */
    fun onSettingsLoaded(data: Map<String, Any>) {
        (data["cats"] as? List<*>)?.let { onCategoriesLoaded(it) }
        (data["pantry"] as? List<*>)?.let { onPantryLoaded(it) }
        (data["staples"] as? List<*>)?.let { onStaplesLoaded(it) }
        (data["access_email"] as? Map<*, *>)?.let { shares ->
            sharedUsers.clear()
            // Entries that are not String to String are skipped. The map is replaced only when
            // access_email is present.
            for ((email, uid) in shares) if (email is String && uid is String) sharedUsers[email] = uid
            for (listener in settingsListeners) listener.onSharedUsersChanged()
        }
        // DOC is marked loaded even when none of the fields are present.
        markLoaded(Section.DOC)
    }

    /** Shares the lists with the user found for an e-mail address. */
    fun addSharedUser(email: String, uid: String) {
        // Sharing an email that is already shared replaces its uid; the whole map is sent to
        // storage.
        sharedUsers[email] = uid
        storage.changeSharing(sharedUsers)
        for (listener in settingsListeners) listener.onSharedUsersChanged()
    }

    /**
     * Forces an immediate flush rather than waiting for the periodic writer.
     */
    fun notifyStateChange(reason: String) = flushChanges(reason)

    // Events go to the developer log kept with the lists (see storageLog).
    fun logEvent(event: String) = storageLog(event)

    /**
     * Returns the live meal list, unlike getPantry and getStaples, which wrap theirs read-only.
     */
    fun getMealList(): List<Meal> = meals

    fun getPantry(): List<ListItem> = Collections.unmodifiableList(pantryItems)

    fun getStaples(): List<ListItem> = Collections.unmodifiableList(stapleItems)

    /**
     * Copies the items into the backing list and marks the pantry for the next flush.
     */
    fun setPantry(items: List<ListItem>) {
        pantryItems.clear()
        pantryItems.addAll(items)
        pantryDirty = true
    }

    fun setStaples(items: List<ListItem>) {
        stapleItems.clear()
        stapleItems.addAll(items)
        staplesDirty = true
    }

    fun recipeCount(): Int = recipes.size

    // Each recipe bin holds 15 recipes.
    fun recipeLimit(): Long = recipeBinLimit() * 15

    /**
     * Registers the store as createStore does, but with the given name and without the default id.
     */
    fun addStore(name: String): GroceryStore {
        val store = GroceryStore(name, categories, this)
        stores[store.id] = store
        categories.addListener(store)
        dirtyStoreIds.add(store.id)
        return store
    }

    fun addList(name: String): GroceryList {
        val list = GroceryList(name, categories, this)
        lists[list.id] = list
        categories.addListener(list)
        list.callback = historyCache
        dirtyListIds.add(list.id)
        return list
    }

    /** Tells the reset listeners to reload their data from the database. */
    fun reset() {
        for (listener in resetListeners) listener.onReset()
    }

    /**
     * The id is marked dirty even if no store was removed. saveStores then deletes its document,
     * since the id is no longer in stores.
     */
    fun removeStore(id: GroceryStore.Id) {
        stores.remove(id)?.let { store ->
            categories.removeListener(store)
            store.listener = null
        }
        dirtyStoreIds.add(id)
    }

    interface ImageUploadListener {
        fun onFailure()

        fun onSuccess(uri: Uri)
    }

    interface CompletionListener {
        fun onFailure()

        fun onSuccess()
    }

    interface ListChangeListener {
        fun onListChanged(id: GroceryList.GroceryListId)
    }

    interface StoreChangeListener {
        fun onStoreChanged(id: GroceryStore.Id)
    }

    /**
     * type is 0 for a new recipe and 1 for an update.
     */
    interface RecipeUpdateListener {
        fun onRecipeUpdated(recipe: Recipe, type: Int)
    }

    interface ResetListener {
        fun onReset()
    }

    interface CategoriesChangeListener {
        fun onCategoriesChanged()
    }

    /**
     * onStoreReady fires once both purchases and SKU details are ready.
     */
    interface DataListener {
        fun onBillingUnavailable()

        fun onStoreReady()

        fun onPurchasesUpdated()
    }

    /**
     * Receives the live loaded set.
     */
    interface LoadedListener {
        fun onLoaded(sections: Set<Section>)
    }

    interface SettingsListener {
        fun onSettingsChanged(settings: Map<String, String>)

        fun onSharedUsersChanged()
    }
}
