/*
 * Category is a named, colored grocery category keyed by a string-wrapping CategoryId, and it
 * converts to and from JSON objects with name, id and color properties. The shared gsonBuilder has
 * a serializer that calls toJsonObject and a deserializer that calls the JsonObject constructor.
 * toJson and fromJson build a fresh Gson from that builder on every call. CategoryId supplies
 * value equality, hashing and ordering by its string, so it can serve as a map key and be sorted.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.Database;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Category {
    public String name, color;
    public final CategoryId id;

    /**
     * Value key for a category; two ids are equal exactly when their strings are equal, and
     * toString of an id "a1" gives "Id(id=a1)".
     */
    public static final class CategoryId implements Serializable, Comparable {
        public final String id;
        public CategoryId(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (!(o instanceof CategoryId))
                return false;

            CategoryId other = (CategoryId)o;
            // areEqual is null-safe, so two ids that both wrap null compare equal here.
            return Intrinsics.areEqual(id, other.id);
        }

        @Override
        public int hashCode() {
            // The wrapped string must be non-null, since its hashCode is called directly.
            return id.hashCode();
        }

        @Override
        public String toString() {
            return "Id(id=" + id + ')';
        }

        @Override
        public int compareTo(Object o) {
            final CategoryId other = (CategoryId)o;
            Intrinsics.checkNotNullParameter(other, "other");
            // Orders by plain String comparison, so "B" sorts before "a" and "10" before "9".
            return id.compareTo(other.id);
        }
    }

    public static final class CategoryDefaults {
        public CategoryDefaults(DefaultConstructorMarker marker) {
        }
    }

    public static final class CategorySerializer implements JsonSerializer {
        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext context) {
            Category category = (Category)o;
            Intrinsics.checkNotNullParameter(category, "item");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(context, "jsonSerializationContext");
            return category.toJsonObject();
        }
    }

    public static final class CategoryDeserializer implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            Intrinsics.checkNotNullParameter(jsonElement, "jsonElement");
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(context, "jsonDeserializationContext");
            JsonObject asJsonObject = jsonElement.getAsJsonObject();
            Intrinsics.checkNotNullExpressionValue(asJsonObject, "jsonElement.asJsonObject");
            return new Category(asJsonObject);
        }
    }

    /**
     * Single shared instance; the constructor ignores its marker argument.
     */
    public static final CategoryDefaults DEFAULTS = new CategoryDefaults(null);
    public static final GsonBuilder gsonBuilder = new GsonBuilder()
            .registerTypeAdapter(Category.class, new CategorySerializer())
            .registerTypeAdapter(Category.class, new CategoryDeserializer());

    /**
     * Writes the three fields as flat string properties, and the id is written as the bare string
     * rather than a nested object.
     */
    public final JsonObject toJsonObject() {
        JsonObject json = new JsonObject();

        json.addProperty("name", name);
        json.addProperty("id", this.id.id);
        json.addProperty("color", color);

        return json;
    }

    /**
     * The object must carry name, id and color as string values, because each one is read with
     * getAsString with no fallback.
     */
    public Category(JsonObject json) {
        String tmpName = json.get("name").getAsString();
        Intrinsics.checkNotNullExpressionValue(tmpName, "o[\"name\"].asString");
        name = tmpName;

        String tmpId = json.get("id").getAsString();
        Intrinsics.checkNotNullExpressionValue(tmpId, "o[\"id\"].asString");
        id = new CategoryId(tmpId);

        String tmpColor = json.get("color").getAsString();
        Intrinsics.checkNotNullExpressionValue(tmpColor, "o[\"color\"].asString");
        color = tmpColor;
    }

    /**
     * Creates a new category whose id comes from Database.generateId, so two calls with the same
     * name and color still give unequal categories.
     */
    public Category(String name, String color) {
        this.name = name;
        this.color = color;
        id = new CategoryId(Database.generateId());
    }

    public Category(String id, String name, String color) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.color = color;
        this.id = new CategoryId(id);
    }

    /**
     * Builds a new Gson from the shared builder each time and parses the whole string as one
     * Category.
     */
    public static Category fromJson(String json) {
        return gsonBuilder.create().fromJson(json, Category.class);
    }

    /**
     * Uses the same shared builder as fromJson, so the text written here can be read back by
     * fromJson.
     */
    public final String toJson() {
        String json = gsonBuilder.create().toJson(this, Category.class);

        Intrinsics.checkNotNullExpressionValue(json, "gsonBuilder.create().toJ…is, Category::class.java)");
        return json;
    }

    /**
     * Equal when the same instance, or when name, color and id all match, each compared with the
     * null-safe areEqual.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Category))
                return false;

            Category other = (Category) o;
            if (!Intrinsics.areEqual(name, other.name) || !Intrinsics.areEqual(color, other.color) || !Intrinsics.areEqual(id, other.id))
                return false;
        }
        return true;
    }


    @Override
    public int hashCode() {
        // Combines the name, color and id hashes with the usual multiplier 31; name and color must
        // be non-null here, since their hashCode is called directly.
        int result = name.hashCode();
        result = result * 31 + color.hashCode();
        return result * 31 + id.hashCode();
    }
}
