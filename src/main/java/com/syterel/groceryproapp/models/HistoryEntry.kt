/*
 * Records a category id with an Int time and converts it to and from a small JSON object keyed "c"
 * and "t". The shared GsonBuilder registers the nested serializer and deserializer. These delegate
 * to toJsonObject and to the JsonObject constructor, so toJSON and parse always read and write the
 * same two keys.
 */
package com.syterel.groceryproapp.models

import app.grocery.core.Category.CategoryId
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import clock.AppClock

/**
 * time defaults to AppClock.clock.now(), so an entry built without a time is stamped when it is
 * constructed.
 */
data class HistoryEntry(var category: CategoryId, val time:Int = AppClock.clock.now()) {
    /**
     * The deserializer uses this constructor; if "c" or "t" is missing, the lookup returns null
     * and the call fails instead of yielding an entry.
     */
    constructor(json:JsonObject) : this(CategoryId(json["c"].asString),json["t"].asInt)
    constructor(category:CategoryId):this(category, AppClock.clock.now())

    fun toJsonObject():JsonObject {
        val jsonObj = JsonObject()
        jsonObj.addProperty("c",category.id)
        jsonObj.addProperty("t",time)
        return jsonObj
    }
    fun toJSON():String {
        return gsonBuilder.create().toJson(this, HistoryEntry::class.java)
    }
    companion object {
        /**
         * Both adapters are registered for HistoryEntry, and each toJSON or parse call builds a
         * new Gson from this builder.
         */
        private val gsonBuilder = GsonBuilder().registerTypeAdapter(HistoryEntry::class.java, HistoryEntrySerializer())
            .registerTypeAdapter(HistoryEntry::class.java, HistoryEntryDeserializer())

        @JvmStatic
        fun fromJSON(s:String) = parse(s)
        fun parse(s:String):HistoryEntry {
            return gsonBuilder.create().fromJson(s, HistoryEntry::class.java)
        }
    }
    class HistoryEntrySerializer:JsonSerializer<HistoryEntry> {
        override fun serialize(item: HistoryEntry, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement {
           return item.toJsonObject()
        }
    }
    class HistoryEntryDeserializer:JsonDeserializer<HistoryEntry>{
        override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): HistoryEntry {
            val jsonObject: JsonObject = jsonElement.asJsonObject
            return HistoryEntry(jsonObject)
        }
    }
}
