/*
 * Keeps a store's ordered list of category ids and follows category add and remove events. Each
 * event updates categoryItems at once, queues a matching Runnable in pendingActions and notifies
 * the ChangeListener. ListSerializer writes "n", "id" and "cats", and ListDeserializer reads that
 * shape into ListData's fields map. That map's "cats" list of strings is the kind of list
 * replaceItems and the third constructor accept.
 */
package app.grocery.core

import com.syterel.groceryproapp.models.Database
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GroceryStore : CategoryManager.CategoryListener {
    /**
     * Parsed form of serialized store JSON, exposed as a map with the keys "name", "id" and
     * "cats"; any missing key makes the get call chain fail.
     */
    class ListData(json: JsonObject) {
        val fields: MutableMap<String, Any> = HashMap()

        init {
            val name = json.get("n").asString
            val id = json.get("id").asString
            val categories: MutableList<String> = ArrayList()
            for (category in json.get("cats").asJsonArray)
                categories.add(category.asString)

            fields["name"] = name
            fields["id"] = id
            fields["cats"] = categories
        }
    }


    class ListDeserializer : JsonDeserializer<ListData> {
        override fun deserialize(jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext): ListData {
            return ListData(jsonElement.asJsonObject)
        }
    }

    /**
     * Categories are written in categoryItems order, so the stored order survives a round trip.
     */
    class ListSerializer : JsonSerializer<GroceryStore> {
        override fun serialize(store: GroceryStore, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
            val json = JsonObject()
            json.addProperty("n", store.name)
            json.addProperty("id", store.id.id)
            val cats = JsonArray()
            for (categoryId in store.categoryItems)
                cats.add(categoryId.id)
            json.add("cats", cats)
            return json
        }
    }

    interface ChangeListener {
        fun onListChanged(id: Id)
    }

    data class Id(val id: String) : Comparable<Id>  {
        override fun compareTo(other: Id): Int {
            return id.compareTo(other.id)
        }
    }

    @JvmField val id: Id
    @JvmField val name: String

    @JvmField var listener: ChangeListener?
    @JvmField val categoryItems = mutableListOf<Category.CategoryId>()
    @JvmField val categories: CategoryManager
    @JvmField val pendingActions = mutableListOf<Runnable>()

    /**
     * New store with a fresh id from Database.generateId and every known category in sorted order.
     */
    constructor(name: String,
                categories: CategoryManager,
                listener: ChangeListener?) {
        this.listener = listener
        this.name = name
        id = Id(Database.generateId())
        this.categories = categories

        categoryItems.addAll(categories.ids)
        categoryItems.sortWith(categories.comparator)
    }

    constructor(name: String,
                id: Id,
                categories: CategoryManager,
                listener: ChangeListener?) {
        this.listener = listener
        this.name = name
        this.id = id
        this.categories = categories

        categoryItems.addAll(categories.ids)
        categoryItems.sortWith(categories.comparator)
    }

    /**
     * Builds a store from stored data; the stored category order is kept as is, without sorting.
     */
    constructor(name: String, id: Id,
                listener: ChangeListener?, items: List<*>,
                categories: CategoryManager) {
        this.listener = listener
        this.name = name
        this.id = id
        this.categories = categories

        replaceItems(items)
    }

    /**
     * Each element must be a String, or the cast throws. The listener is notified at most once,
     * after the loop, even when several entries use the default name.
     */
    fun replaceItems(items: List<*>) {
        categoryItems.clear()
        var hasUnsorted = false

        for (i in 0 until items.size) {
            val categoryName = items[i] as String
            var categoryId = Category.CategoryId(categoryName)
            // unset entries are moved to the default category and the change is reported
            if (categoryName == CategoryManager.DEFAULT_NAME) {
                hasUnsorted = true
                categoryId = CategoryManager.DEFAULT_CATEGORY_ID
            }
            categoryItems.add(categoryId)
        }

        if (hasUnsorted) {
            listener?.onListChanged(id)
        }
    }


    // ----- CategoryManager.CategoryListener -----

    override fun onCategoryRemoved(categoryId: Category.CategoryId) {
        pendingActions.add(DispatchRunnable(this, categoryId, 0))

        // List.remove drops only the first occurrence; the listener is notified even when the id
        // was not in the list.
        categoryItems.remove(categoryId)

        listener?.onListChanged(id)
    }

    override fun onCategoryAdded(categoryId: Category.CategoryId) {
        if (!categoryItems.contains(categoryId)) {
            pendingActions.add(
                Runnable {
                    // The guard keeps the replay from adding the category a second time.
                    if (!categoryItems.contains(categoryId)) categoryItems.add(categoryId)
                }
            )
            categoryItems.add(categoryId)

            listener?.onListChanged(id)
        }
    }


    companion object {
        @JvmField
        val gsonBuilder: GsonBuilder = GsonBuilder()
            .registerTypeAdapter(
                GroceryStore::class.java,
                ListSerializer()
            )
            .registerTypeAdapter(
                ListData::class.java,
                ListDeserializer()
            )

        @JvmField
        val NONE: GroceryStore? = null
        /**
         * Fixed id for the default list, distinct from ids made by Database.generateId.
         */
        @JvmField
        val DEFAULT_ID = Id("00000000")
    }
}
