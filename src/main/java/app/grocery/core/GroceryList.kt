/*
 * Holds one grocery list: items grouped by category id in itemsByCategory, plus a cart of items
 * taken out of their categories. Items whose category has no entry fall back to
 * CategoryManager.DEFAULT_CATEGORY_ID. Category add and remove events change the map at once and
 * also queue the same change in pendingActions, which loadFromMap replays after it reloads stored
 * data. GroceryListSerializer writes "n", "id", "cart" and a "list" array of {id, listVals}
 * entries. GroceryListDeserializer reads that shape into GroceryListData, whose map uses the keys
 * "id", "name", "cart" and "list" and holds items as JSON strings, the same shape that loadFromMap
 * reads.
 */
package app.grocery.core

import com.syterel.groceryproapp.models.Database
import com.syterel.groceryproapp.models.ListItem
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GroceryList : CategoryManager.CategoryListener {
    interface Listener {
        fun onEdited(id: GroceryListId, description: String)
        fun onChanged(id: GroceryListId)
    }

    /**
     * Maps each category id to its items in display order; a category can lack an entry, and the
     * adding methods then send the item to the default category.
     */
    @JvmField val itemsByCategory: MutableMap<Category.CategoryId, MutableList<ListItem>> = HashMap()
    /**
     * Items moved out of categories by moveToCart; the newest is first because moveToCart inserts
     * at index 0.
     */
    @JvmField val cart = mutableListOf<ListItem>()
    /**
     * Invoked only from mergeItems, and only when notifyCallback is true, once per incoming item.
     */
    @JvmField var callback: ItemCallback? = null

    @JvmField var name: String
    @JvmField val id: GroceryListId

    /**
     *  Running remove operations here will wipe the entry.
     */
    @JvmField val pendingActions = mutableListOf<Runnable>()
    @JvmField var listener: Listener? = null

    /**
     * New list: gets a fresh id from Database.generateId and an empty entry for every category the
     * manager knows.
     */
    constructor(name: String, categoryManager: CategoryManager, listener: Listener?) {
        this.name = name
        this.id = GroceryListId(Database.generateId())
        this.listener = listener
        // if this is a brand new list then would like report changes to add/delete categories
        // for previously existing lists, the categories will get loaded in.
        for (category in categoryManager.ids) {
            itemsByCategory[category] = mutableListOf()
        }
    }

    /**
     * Same as the first constructor but keeps the given id.
     */
    constructor(
        name: String,
        id: GroceryListId,
        categoryManager: CategoryManager,
        listener: Listener?,
    ) {
        this.id = id
        this.name = name
        this.listener = listener
        for (category in categoryManager.ids) {
            itemsByCategory[category] = mutableListOf()
        }
    }

    /**
     * Builds the list from a stored map; the name comes from Database.decodeKey of the id and is
     * replaced if the map holds a "name" value.
     */
    constructor(
        id: GroceryListId,
        listener: Listener?,
        map: Map<String, Any>
    ) {
        this.id = id
        this.name = Database.decodeKey(id.id)
        this.listener = listener
        loadFromMap(map)
    }

    /**
     * Overwrites the item's category with the default one, creates the default entry if needed,
     * and appends the item at the end.
     */
    fun addToDefaultCategory(item: ListItem) {
        val default = CategoryManager.DEFAULT_CATEGORY_ID
        item.category = default
        var list = itemsByCategory[default]
        if (list == null) {
            list = mutableListOf()
            itemsByCategory[default] = list
        }
        list.add(item)
    }

    /**
     * Appends every item of the category to the end of the default list and retags each one; a
     * category with no entry is a no-op.
     */
    fun moveItemsToDefault(categoryId: Category.CategoryId) {
        if (itemsByCategory.containsKey(categoryId) == false) {
            return
        }
        val items = itemsByCategory.remove(categoryId) ?: return
        val default = CategoryManager.DEFAULT_CATEGORY_ID
        var list = itemsByCategory[default]
        if (list == null) {
            list = mutableListOf()
            itemsByCategory[default] = list
        }
        for (item in items) {
            item.category = default
        }
        list.addAll(items)
    }

    /**
     * clearItems empties the lists but keeps their keys, so the categories survive a reload.
     * Expected map: "cart" as a list of item JSON strings, optional "name", and "list" mapping
     * category id strings to lists of item JSON strings.
     */
    fun loadFromMap(map: Map<String, Any>) {
        clearItems()
        val cartItems = map["cart"] as List<String>?
        if (cartItems != null) {
            cartItems.forEach {
                cart.add(ListItem.fromJSON(it))
            }
        }
        val name = map["name"] as String?
        if (name != null) {
            this.name = name
        }
        val idIndexedMap = map["list"] as Map<String, List<String>?>?
        if (idIndexedMap != null) {
            for ((id, jsonStrings) in idIndexedMap) {
                // A category whose stored value is null is skipped and keeps its current (emptied)
                // entry.
                if (jsonStrings == null) continue
                var categoryId = Category.CategoryId(id)
                if (id == CategoryManager.DEFAULT_NAME) {
                    categoryId = CategoryManager.DEFAULT_CATEGORY_ID
                }
                // Reuses the existing entry for the category, or registers a new one so the items
                // added below are kept.
                var list = itemsByCategory[categoryId] ?: mutableListOf()
                if (itemsByCategory.containsKey(categoryId) == false) {
                    itemsByCategory[categoryId] = list
                }
                for (jsonString in jsonStrings) {
                    list.add(ListItem.fromJSON(jsonString))
                }
            }
        }
        // Replays every queued category change in the order it was queued, so adds and removals
        // since construction apply to the freshly loaded items; the queue is kept, so each reload
        // replays all of it.
        pendingActions.forEach { t -> t.run() }
    }

    /**
     * A category with no entry is ignored and sends no notification.
     */
    override fun onCategoryRemoved(categoryId: Category.CategoryId) {
        // this operation is not syncronized. the activities during 
        // the initial sync will cause the list to load without items
        // since onCategoryRemoved will clear out items
        if (itemsByCategory.containsKey(categoryId)) {
            // The removal is queued rather than only done now, because a later loadFromMap can
            // recreate this category's entry from stored data; replaying the queue moves its items
            // to the default category again.
            pendingActions.add(Runnable {
                moveItemsToDefault(categoryId)
            })
        } else {
            return
        }
        moveItemsToDefault(categoryId)
        listener?.onChanged(id)
    }

    override fun onCategoryAdded(categoryId: Category.CategoryId) {
        // A category that is already present is left alone, with no queue entry and no
        // notification.
        if (itemsByCategory.containsKey(categoryId)) {
            return
        }
        pendingActions.add(Runnable {
            // getOrPut keeps an entry that loadFromMap has already filled, so replaying the queue
            // doesn't drop loaded items.
            itemsByCategory.getOrPut(categoryId) { mutableListOf() }
        })
        itemsByCategory[categoryId] = mutableListOf()
        listener?.onChanged(id)
    }

    /**
     * A position outside the list appends. For example, with 3 items, position 3 or -1 appends,
     * while position 1 inserts before the current second item. If the item's category has no
     * entry, the item goes to default and its category is overwritten.
     */
    fun insertItem(item: ListItem, position: Int) {
        val list = itemsByCategory[item.category]
        if (list == null) {
            addToDefaultCategory(item)
        } else if (position < 0 || position >= list.size) {
            list.add(item)
        } else {
            list.add(position, item)
        }
    }

    /**
     * Each incoming item is matched with findSameItem. On a match, quantities are summed,
     * needToCheck is ORed, and notes are joined with a newline only when both are non-empty: "a"
     * and "b" give "a\nb", while "" and "b" give "b". Unmatched items go to their own category, or
     * to default.
     */
    fun mergeItems(items: List<ListItem>, notifyCallback: Boolean) {
        for (item in items) {
            val match = findSameItem(item)
            if (match != null) {
                var hasNotes = match.notes.isNotEmpty() && item.notes.isNotEmpty()
                match.needToCheck = match.needToCheck || item.needToCheck
                match.notes = match.notes + (if (hasNotes) "\n" else "") + item.notes
                match.quantity += item.quantity
            } else {
                // MutableList.add returns a Boolean, so the result is null only when the category
                // has no entry.
                if (itemsByCategory[item.category]?.add(item) == null) {
                    addToDefaultCategory(item)
                }
            }
            if (notifyCallback) {
                // Reports the incoming item's name and category even when it was merged into a
                // match stored under another category.
                callback?.onItem(item.name, item.category)
            }
        }
    }

    /**
     * Like mergeItems for a single item, but notes are not combined and no callback fires; an
     * unmatched item is appended through insertItem with -1.
     */
    fun addOrMergeItem(item: ListItem) {
        val sameItem = findSameItem(item)
        if (sameItem == null) {

            insertItem(item, -1)
        } else {
            sameItem.quantity += item.quantity
            sameItem.needToCheck = sameItem.needToCheck || item.needToCheck
        }
    }

    fun clearItems() {
        cart.clear()
        for ((_, list) in itemsByCategory) {
            list.clear()
        }
    }

    /**
     * Returns the first item anywhere in the categories that is the same item with an equal unit;
     * the cart is not searched, and HashMap iteration order decides which match is found first.
     */
    fun findSameItem(item: ListItem): ListItem? {
        for ((category, list) in itemsByCategory) {
            //TODO we don't take into account category yet
            for (currentItem in list) {
                if (currentItem.isSameItem(item)
                    && currentItem.unit == item.unit
                ) {
                    return currentItem
                }
            }
        }
        return null
    }

    /**
     * Clears the flag only on the first matching item within the given category.
     */
    fun clearNeedToCheck(category: Category.CategoryId, item: ListItem) {
        val listItem = itemsByCategory[category]?.firstOrNull { it.isSameItem(item) }
        if (listItem != null) {
            listItem.needToCheck = false
        }
    }

    /**
     * Moves the stored instance, not the argument, from the category to the front of the cart;
     * nothing happens if the category has no entry or holds no match.
     */
    fun moveToCart(from: Category.CategoryId, item: ListItem) {
        val list = itemsByCategory[from] ?: return
        val index = list.indexOfFirst { it.isSameItem(item) }
        if (index >= 0) {
            val item = list.removeAt(index)
            cart.add(0, item)
        }
    }

    /**
     * Total number of items, counting the cart and every category.
     */
    fun count(): Int {
        var total = cart.size
        for ((_, list) in itemsByCategory) {
            total += list.size
        }
        return total
    }

    /**
     * Takes the first matching cart item and appends it to the target category, or to default if
     * the target has no entry.
     */
    fun restoreFromCart(to: Category.CategoryId, item: ListItem) {
        val index = cart.indexOfFirst { it.isSameItem(item) }
        if (index >= 0) {
            val item = cart.removeAt(index)
            if (itemsByCategory[to]?.add(item) == null) {
                addToDefaultCategory(item)
            }
        }
    }

    /**
     * In the same category, the first match is replaced in place, so its position is kept. Across
     * categories, every match is removed from the old list and the changed item is appended to the
     * new category's list.
     */
    fun replaceItem(original: ListItem, changed: ListItem) {
        val list = itemsByCategory[original.category] ?: return
        if (original.category == changed.category) {
            val index = list.indexOfFirst { it.isSameItem(original) }
            if (index >= 0) {
                list[index] = changed
            }
            return
        }
        list.removeAll { it.isSameItem(original) }
        itemsByCategory[changed.category]?.add(changed)
    }

    /**
     * Writing uses GroceryList and reading yields GroceryListData, so a serialized list comes back
     * as a map for loadFromMap, not as a GroceryList.
     */
    companion object {
        @JvmField
        val EMPTY: GroceryList? = null
        @JvmField
        val gsonBuilder = GsonBuilder()
                .registerTypeAdapter(GroceryList::class.java, GroceryListSerializer())
                .registerTypeAdapter(GroceryListData::class.java, GroceryListDeserializer())
        @JvmField
        val DEFAULT_ID = GroceryListId("00000000")
        @JvmField
        val DEFAULT_NAME = GroceryListId("Grocery List")
    }

    /**
     * Ids are ordered by plain string comparison of the wrapped value.
     */
    data class GroceryListId(val id: String) : Comparable<GroceryListId> {
        override fun compareTo(other: GroceryListId): Int {
            return id.compareTo(other.id)
        }

        override fun toString(): String = "Id(id=$id)"
    }

    /**
     * Turns serializer output back into the map that loadFromMap reads. Each item passes through
     * ListItem and is stored as its JSON string. Any missing key makes the asString or asJsonArray
     * call fail.
     */
    class GroceryListData {
        val data: MutableMap<String, Any> = HashMap()

        constructor(json: JsonObject) {
            val id = json["id"].asString
            val name = json["n"].asString
            val cart = ArrayList<String>()
            val cartArray = json.get("cart").asJsonArray
            for (i in 0 until cartArray.size()) {
                val itemJson = cartArray.get(i).asJsonObject
                cart.add(ListItem(itemJson).toJSON())
            }
            val list = HashMap<String, Any>()
            val listArray = json.get("list").asJsonArray
            for (i in 0 until listArray.size()) {
                //<String, List<String>
                val entry = listArray.get(i).asJsonObject
                val categoryId = entry["id"].asString
                val items = ArrayList<String>()
                val itemArray = entry["listVals"].asJsonArray
                for (j in 0 until itemArray.size()) {
                    val itemJson = itemArray.get(j).asJsonObject
                    items.add(ListItem(itemJson).toJSON())
                }
                // Keys come from each entry's "id" string.
                list[categoryId] = items
            }
            data["id"] = id
            data["list"] = list
            data["cart"] = cart
            data["name"] = name
        }
    }

    /**
     * Categories are written in HashMap iteration order, so the order in the JSON is not defined.
     */
    class GroceryListSerializer : JsonSerializer<GroceryList> {
        override fun serialize(list: GroceryList, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val json = JsonObject()
            json.addProperty("n", list.name)
            json.addProperty("id", list.id.id)
            val cartArray = JsonArray()
            for (item in list.cart) {
                cartArray.add(item.toJsonObject())
            }
            json.add("cart", cartArray)
            val itemsArray = JsonArray()
            val idIndexedMap = list.itemsByCategory
            for ((id, items) in idIndexedMap) {
                val entry = JsonObject()
                entry.addProperty("id", id.id)
                val listVals = JsonArray()
                // The array is added before it is filled; since the entry keeps a reference to it,
                // the items added below still appear in the output.
                entry.add("listVals", listVals)
                for (value in items) {
                    listVals.add(value.toJsonObject())
                }
                itemsArray.add(entry)
            }
            json.add("list", itemsArray)
            return json
        }
    }

    class GroceryListDeserializer : JsonDeserializer<GroceryListData> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GroceryListData {
            return GroceryListData(json.asJsonObject)
        }
    }

    interface ItemCallback {
        /**
         * The Boolean result is not used by mergeItems.
         */
        fun onItem(name: String, category: Category.CategoryId): Boolean
    }
}
