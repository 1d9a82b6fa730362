/*
 * Holds a working copy of a recipe as a meal: the meal owns the ingredient list, and keeps two
 * lists of check flags, one lined up index for index with the ingredients and one with the
 * recipe's steps. Constructors build a meal from another meal, from a recipe or from a JSON
 * object, and each one leaves the flag lists the right length. Gson adapters turn meals into JSON
 * by calling toJsonElement and read them back through the JsonObject constructor. Equality and
 * hashing use only the Id.
 */
package com.syterel.groceryproapp.models;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.ListUtils;

public final class Meal implements Serializable {
    public static final MealParser Companion = new MealParser();
    /**
     * One builder is shared by toJSON and MealParser, and a fresh Gson is created from it on each
     * call.
     */
    private static final GsonBuilder gsonBuilder = new GsonBuilder().
            registerTypeAdapter(Meal.class, new MealSerializer()).
            registerTypeAdapter(Meal.class, new MealDeserializer());
    public static final class MealSerializer implements JsonSerializer<Meal> {
        @NotNull
        @Override
        public JsonElement serialize(@NotNull Meal meal, @NotNull Type type, @NotNull JsonSerializationContext jsonSerializationContext) {
            return meal.toJsonElement();
        }
    }

    /**
     * getAsJsonObject throws if the element is not a JSON object, so arrays or primitives cannot
     * become meals.
     */
    public static final class MealDeserializer implements JsonDeserializer<Meal> {
        @Nullable
        @Override
        public Meal deserialize(@NotNull JsonElement jsonElement, @NotNull Type type, @NotNull JsonDeserializationContext jsonDeserializationContext) {
            return new Meal(jsonElement.getAsJsonObject());
        }
    }

    final private Id id;
    private Recipe recipe;
    private String notes = "";
    final private List<ListItem> ingredients = new ArrayList<>();
    private boolean added;
    /**
     * Entry i is the checked flag for recipe step i.
     */
    final private List<Boolean> stepState = new ArrayList<>();
    /**
     * Entry i is the checked flag for ingredients entry i, so every add or remove must touch both
     * lists at the same index.
     */
    final private List<Boolean> ingredState = new ArrayList<>();

    /**
     * The recipe and every ListItem are copied through their copy constructors, but the Id keeps
     * the same string, so the copy equals the original.
     */
    public Meal(@NotNull Meal other) {
        recipe = new Recipe(other.recipe);
        notes = other.notes;
        id = new Id(other.id.id);
        for (ListItem li: other.ingredients) {
            ingredients.add(new ListItem(li));
        }
        added = other.added;
        stepState.addAll(other.stepState);
        ingredState.addAll(other.ingredState);
    }

    public Meal(Recipe r) {
        recipe = new Recipe(r);
        // The meal takes the same ListItem objects that the copied recipe held, just before that
        // recipe's own list is emptied.
        ingredients.addAll(recipe.getIngredients());

        //
        // In a working meal, the working recipe does not include
        // ingredients ... those are managed by the meal. Ingredients
        // can be added/removed/updated/checked by not existing in
        // two places simultaneously (and keeping them in sync).
        //
        recipe.getIngredients().clear();
        this.notes = "";
        // A newly generated id keeps this meal unequal to any other meal built from the same
        // recipe.
        this.id = new Id(Database.generateId());

        //
        // Sync the ingredient and step states with the recipe
        //
        extend(ingredState, ingredients.size(), false);
        extend(stepState, recipe.getSteps().size(), false);
    }

    /**
     * "id" and "recipe" are required, because a missing key yields null and the getAs call then
     * fails; the other keys keep their field defaults when absent.
     */
    public Meal(JsonObject o) {
        id = new Id(o.get("id").getAsString());
        recipe = new Recipe(o.get("recipe").getAsJsonObject());

        if (o.has("notes")) {
            notes = o.get("notes").getAsString();
        }

        if (o.has("ingredients")) {
            JsonArray ingredientArray = o.get("ingredients").getAsJsonArray();
            for (JsonElement element: ingredientArray) {
                ingredients.add(new ListItem(element.getAsJsonObject()));
            }
        }

        if (o.has("added")) {
            added = o.get("added").getAsBoolean();
        }

        if (o.has("step_state")) {
            JsonArray states = o.get("step_state").getAsJsonArray();
            for (JsonElement element: states) {
                stepState.add(element.getAsBoolean());
            }
        }

        if (o.has("ingred_state")) {
            JsonArray states = o.get("ingred_state").getAsJsonArray();
            for (JsonElement element: states) {
                ingredState.add(element.getAsBoolean());
            }
        }

        // Stored flags are padded with false or trimmed from the end to fit the current lists; for
        // example, 4 ingredients with a stored [true] become [true, false, false, false].
        setListSize(ingredients.size(), ingredState);
        setListSize(recipe.getSteps().size(), stepState);
    }

    //
    // Chop items off the end of a list of booleans
    // @l: list to modify size on
    // @n: number of items to chop off
    //
    private void chop(List<Boolean> l, int n) {
        // A count of zero or less removes nothing, and a count larger than the list throws once
        // the list runs empty.
        for (int i=1; i<=n; ++i) { l.remove(l.size() - 1); }
    }

    //
    // Extend a boolean list by adding values to the end of a list
    // @l: list to extend
    // @n: number of items to add
    // @b: value of boolean to add
    //
    private void extend(List<Boolean> l, int n, boolean b) {
        for (int i=1; i<=n; ++i) { l.add(b); }
    }

    /**
     * The flag and the item are appended together, so the new ingredient starts unchecked at the
     * matching index.
     */
    public void addIngredient(@NotNull ListItem item) {

        //
        // Adding a new ingredient to a Meal
        //
        ingredState.add(false);
        ingredients.add(item);
    }

    /**
     * Everything except the id is replaced, so this meal keeps its identity. The self check
     * matters because clearing the lists first would also wipe the source.
     */
    public void clone(@NotNull Meal other) {
        if (this == other) { return; }
        recipe = new Recipe(other.recipe);
        notes = other.notes;
        ingredients.clear();
        for (ListItem li: other.ingredients) {
            ingredients.add(new ListItem(li));
        }

        stepState.clear();
        stepState.addAll(other.stepState);

        ingredState.clear();
        ingredState.addAll(other.ingredState);

        added = other.added;
    }

    /**
     * The flag lists are adopted as they are, without resizing them to this meal's ingredients or
     * steps.
     */
    public void copyCheckStates(@NotNull Meal other) {
        if (this == other) { return; }

        stepState.clear();
        stepState.addAll(other.stepState);

        ingredState.clear();
        ingredState.addAll(other.ingredState);
    }

    /**
     * Two meals with the same id are equal even if their contents differ; isDifferentFrom compares
     * contents.
     */
    public boolean equals(Object other) {
        if (this == other) { return true; }
        if (!(other instanceof Meal)) { return false; }
        Meal o = (Meal) other;
        return id.equals(o.id);
    }

    public boolean getAdded() { return added; }

    public Id getId() { return id; }

    /**
     * Only the upper bound is checked, so a position past the end reads as unchecked.
     */
    public boolean getIngredientState(int pos) {
        if (pos < ingredState.size()) {
            return ingredState.get(pos);
        } else { return false; }
    }

    /**
     * The list itself is read-only, but its ListItems are the meal's own objects.
     */
    public List<ListItem> getIngredients() {
        return Collections.unmodifiableList(ingredients);
    }

    public String getNotes() { return notes; }

    public Recipe getRecipe() {
        return recipe;
    }

    public boolean getStepState(int pos) {
        if (pos < stepState.size()) {
            return stepState.get(pos);
        } else {
            return false;
        }
    }

    public int hashCode() { return id.hashCode(); }

    /**
     * Compares ingredients, both flag lists, the recipe and the notes, but not the id or the added
     * flag.
     */
    public boolean isDifferentFrom(@NotNull Meal other) {
        return !ListUtils
                .sameItems(ingredients, other.ingredients) ||
                !ListUtils.sameItems(ingredState, other.ingredState) ||
                !ListUtils.sameItems(stepState, other.stepState) ||
                recipe.isDifferentFrom(other.recipe) ||
                !notes.equals(other.notes);
    }

    /**
     * Removing at the same position from both lists keeps them aligned. An out-of-range position
     * throws on the first remove, before either list changes.
     */
    public void removeIngredient(int pos) {
        ingredState.remove(pos);
        ingredients.remove(pos);
    }

    /**
     * Mutates the shared ListItems in place. For example, factor = 0.5 halves every quantity.
     */
    public void scale(float factor) {
        // Check flags are not touched; for example, a quantity of 3 with factor 2 becomes 6.
        for (ListItem li: ingredients) {
            li.quantity *= factor;
        }
    }

    public void setAdded() {
        added = true;
    }

    /**
     * A position past the end is silently ignored rather than growing the list.
     */
    public void setIngredientState(int pos, boolean checked) {
        if (pos < ingredState.size()) {
            ingredState.set(pos, checked);
        }
    }

    /**
     * Grows with unchecked entries or trims from the end; for example, size 2 on a five-entry list
     * chops three.
     */
    public void setListSize(int size, @NotNull List<Boolean> list) {
        int current = list.size();
        if (current == size) {
            return;
        }

        if (current < size) {
            extend(list, size - current, false);

        } else {
            chop(list, current - size);
        }
    }

    public void setNotes(@NotNull String notes) {
        this.notes = notes;
    }

    public void setStepState(int pos, boolean checked) {
        if (pos < stepState.size()) {
            stepState.set(pos, checked);
        }
    }

    /**
     * The registered serializer routes this through toJsonElement.
     */
    public String toJSON() {
        return gsonBuilder.create().toJson(this, Meal.class);
    }

    /**
     * Empty notes, empty ingredients and empty flag lists are left out, while "added" is always
     * written. The JsonObject constructor treats missing keys as defaults, so a meal written here
     * reads back the same way.
     */
    public JsonElement toJsonElement() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id.id);
        o.add("recipe", recipe.toJsonElement());
        if (notes.length() > 0) { o.addProperty("notes", notes); }
        if (!ingredients.isEmpty()) {
            JsonArray ingredList = new JsonArray();
            for (ListItem li: ingredients) {
                ingredList.add(li.toJsonObject());
            }
            o.add("ingredients", ingredList);
        }
        o.addProperty("added", added);
        if (!stepState.isEmpty()) {
            JsonArray stepStates = new JsonArray();
            for (Boolean b: stepState) {
                stepStates.add(b);
            }
            o.add("step_state", stepStates);
        }
        if (!ingredState.isEmpty()) {
            JsonArray ingredStates = new JsonArray();
            for (Boolean b: ingredState) {
                ingredStates.add(b);
            }
            o.add("ingred_state", ingredStates);
        }
        return o;
    }

    /**
     * Only the item is replaced, so the flag at that position carries over to the new ingredient.
     */
    public void updateIngredient(int pos, @NotNull ListItem item) {
        ingredients.set(pos, item);
    }

    public static final Meal fromJSON(String s) {
        return Companion.parse(s);
    }

    /**
     * Wraps an id string, and ordering, equality and hashing all come from that string.
     */
    public static final class Id implements Comparable<Id>, Serializable {
        public int compareTo(Id other) {
            return id.compareTo(other.id);
        }

        public final String id;

        public Id(@NotNull String str) {
            id = str;
        }

        public boolean equals(Object other) {
            if (this == other) { return true; }
            if (!(other instanceof Id)) { return false; }
            Id o = (Id) other;
            return id.equals(o.id);
        }

        public int hashCode() {
            return id.hashCode();
        }

        @NotNull
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Id(id=");
            sb.append(id);
            sb.append(')');
            return sb.toString();
        }
    }

    public static final class MealParser {

        /**
         * The registered deserializer hands the parsed object to the JsonObject constructor.
         */
        final public Meal parse(@NotNull String s) {
            return gsonBuilder.create().fromJson(s, Meal.class);
        }
    }
}
