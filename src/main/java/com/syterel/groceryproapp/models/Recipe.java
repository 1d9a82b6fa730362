/*
 * Models a recipe: its name, ingredients, steps, times in minutes, free-text fields and a usage
 * history, with conversion to and from a compact JSON form. Gson is wired through two adapters, so
 * toJSON ends in toJsonElement and fromJSON ends in the JsonObject constructor; the short keys
 * written by one are the keys read by the other. The usage fields are fed by setUsedToday from
 * AppClock.clock.today() and summarised by getAverageFrequency. Time setters clamp negatives to
 * zero, while updateCookTime and updatePrepTime also shift totalTime by the change. Identity,
 * equality and hashing rest on the id alone.
 */
package com.syterel.groceryproapp.models;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import kotlin.math.MathKt;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.grocery.core.RecipeStep;
import util.ListUtils;
import clock.AppClock;

/**
 * Two recipes with the same id are equal even when their content differs, so a copy made by the
 * copy constructor equals its source; use isDifferentFrom to compare content.
 */
public final class Recipe implements Serializable {
    /**
     * Sole instance of RecipeCompanion, through which the static fromJSON is routed.
     */
    public static final RecipeCompanion Companion;
    /**
     * Shared by toJSON and fromJSON; each call builds a fresh Gson from it.
     */
    private static final GsonBuilder gsonBuilder;
    /**
     * Cook, prep and total times in minutes; formatDuration splits them into hours and minutes,
     * and the setters keep them at zero or above.
     */
    private int cookTime;
    private int prepTime;
    private int totalTime;
    private String name;
    /**
     * Final, so clone and webClone refill this list in place; getIngredients hands out this same
     * list, not a copy.
     */
    private final List<ListItem> ingredients;
    private String reference;
    private String notes;
    private String image;
    private final List<RecipeStep> steps;
    private String recipeYield;
    private final RecipeId id;
    /**
     * Written on every save and kept by the copy constructor, but left untouched by clone and
     * webClone and ignored by isDifferentFrom.
     */
    private int bin;
    /**
     * Day value from AppClock of the most recent use; 0 means the recipe was never used, which
     * setUsedToday relies on.
     */
    private int lastUsed;
    private int timesUsed;
    /**
     * Sum of the gaps between consecutive uses; with timesUsed uses there are timesUsed - 1 gaps,
     * which getAverageFrequency divides by.
     */
    private int spanSum;

    static {
        Companion = new RecipeCompanion();
        // Both adapters are bound to Recipe.class, so Gson uses the serializer for toJson and the
        // deserializer for fromJson.
        gsonBuilder = new GsonBuilder().registerTypeAdapter(Recipe.class, new RecipeSerializer()).registerTypeAdapter(Recipe.class, new RecipeDeserializer());
    }

    /**
     * String fields start as empty strings rather than null, which the length() and toLowerCase
     * calls in toJsonElement, webClone and matchesKeyword depend on.
     */
    public Recipe() {
        super();
        this.name = "";
        this.ingredients = new ArrayList<ListItem>();
        this.reference = "";
        this.notes = "";
        this.image = "";
        this.steps = new ArrayList<RecipeStep>();
        this.recipeYield = "";
        // A new recipe takes a newly generated id.
        this.id = new RecipeId(Database.generateId());
    }

    /**
     * Deep copy: ingredients and steps are copied one by one so edits to the copy do not reach the
     * source, while the id keeps the same value so the copy still equals the original.
     */
    public Recipe(final Recipe recipe) {
        super();
        this.name = "";
        this.ingredients = new ArrayList<ListItem>();
        this.reference = "";
        this.notes = "";
        this.image = "";
        this.steps = new ArrayList<RecipeStep>();
        this.recipeYield = "";
        this.name = recipe.name;
        this.reference = recipe.reference;
        this.notes = recipe.notes;
        this.id = new RecipeId(recipe.id.value);
        final Iterator<ListItem> iterator = recipe.ingredients.iterator();
        while (iterator.hasNext()) {
            this.ingredients.add(new ListItem(iterator.next()));
        }
        this.bin = recipe.bin;
        this.lastUsed = recipe.lastUsed;
        this.timesUsed = recipe.timesUsed;
        this.spanSum = recipe.spanSum;
        this.image = recipe.image;
        final Iterator<RecipeStep> stepIterator = recipe.steps.iterator();
        while (stepIterator.hasNext()) {
            this.steps.add(RecipeStep.copy(stepIterator.next(), null, 0, 3));
        }
        this.recipeYield = recipe.recipeYield;
        // Going through the setters clamps any negative time to zero.
        this.setPrepTime(recipe.prepTime);
        this.setCookTime(recipe.cookTime);
        this.setTotalTime(recipe.totalTime);
    }

    /**
     * The "id" key must be present; every other key is optional and leaves its field at the
     * default set just above when absent.
     */
    public Recipe(final JsonObject jsonObject) {
        super();
        this.name = "";
        this.ingredients = new ArrayList<ListItem>();
        this.reference = "";
        this.notes = "";
        this.image = "";
        this.steps = new ArrayList<RecipeStep>();
        this.recipeYield = "";
        this.id = new RecipeId(jsonObject.get("id").getAsString());
        if (jsonObject.has("name")) {
            this.name = jsonObject.get("name").getAsString();
        }
        if (jsonObject.has("ingredients")) {
            final Iterator<JsonElement> iterator = jsonObject.get("ingredients").getAsJsonArray().iterator();
            while (iterator.hasNext()) {
                this.ingredients.add(new ListItem(iterator.next().getAsJsonObject()));
            }
        }
        if (jsonObject.has("ref")) {
            this.reference = jsonObject.get("ref").getAsString();
        }
        if (jsonObject.has("notes")) {
            this.notes = jsonObject.get("notes").getAsString();
        }
        if (jsonObject.has("bin")) {
            this.bin = jsonObject.get("bin").getAsInt();
        }
        if (jsonObject.has("used")) {
            this.lastUsed = jsonObject.get("used").getAsInt();
        }
        if (jsonObject.has("count")) {
            this.timesUsed = jsonObject.get("count").getAsInt();
        }
        if (jsonObject.has("ss")) {
            this.spanSum = jsonObject.get("ss").getAsInt();
        }
        if (jsonObject.has("image")) {
            this.image = jsonObject.get("image").getAsString();
        }
        if (jsonObject.has("steps")) {
            final Iterator<JsonElement> stepIterator = jsonObject.get("steps").getAsJsonArray().iterator();
            while (stepIterator.hasNext()) {
                final JsonElement jsonElement = stepIterator.next();
                final RecipeStep recipeStep = new RecipeStep(null, 0, 3);
                // A step is either plain text or an object with its text and time
                if (jsonElement instanceof JsonPrimitive) {
                    recipeStep.step = jsonElement.getAsString();
                }
                else if (jsonElement instanceof JsonObject) {
                    final JsonObject stepObject = (JsonObject)jsonElement;
                    // An object step must carry both "step" and "time"; these are the keys
                    // toJsonElement writes for timed steps.
                    recipeStep.step = stepObject.get("step").getAsString();
                    recipeStep.timer = stepObject.get("time").getAsInt();
                }
                this.steps.add(recipeStep);
            }
        }
        if (jsonObject.has("yld")) {
            this.recipeYield = jsonObject.get("yld").getAsString();
        }
        if (jsonObject.has("pT")) {
            // readTime accepts a number or text, and the setter then clamps a negative result to
            // zero.
            this.setPrepTime(this.readTime(jsonObject.get("pT")));
        }
        if (jsonObject.has("cT")) {
            this.setCookTime(this.readTime(jsonObject.get("cT")));
        }
        if (jsonObject.has("tT")) {
            this.setTotalTime(this.readTime(jsonObject.get("tT")));
        }
    }

    /**
     * Example: 135 gives "2 hr 15 min" with units "hr" and "min", 120 gives "2 hr", 45 gives "45
     * min", and zero or a negative value gives an empty string.
     */
    private final String formatDuration(final int minutes, final String hourUnit, final String minuteUnit) {
        final int hours = minutes / 60;
        final int remainder = minutes % 60;
        if (minutes <= 0) {
            return "";
        }
        String text;
        if (hours > 0 && remainder > 0) {
            text = String.format(Locale.getDefault(), "%d %s %d %s", hours, hourUnit, remainder, minuteUnit);
        }
        else if (hours > 0) {
            text = String.format(Locale.getDefault(), "%d %s", hours, hourUnit);
        }
        else {
            text = String.format(Locale.getDefault(), "%d %s", remainder, minuteUnit);
        }
        return text;
    }

    /**
     * Parses through Gson, which hands the element to RecipeDeserializer and so to the JsonObject
     * constructor.
     */
    public static final Recipe fromJSON(final String s) {
        return Companion.fromJSON(s);
    }

    // Times are stored either as numbers or as text
    private final int readTime(final JsonElement jsonElement) {
        int minutes;
        // Objects, arrays and JSON null count as 0 minutes; text is handed to
        // ListUtils.parseMinutes.
        if (!jsonElement.isJsonPrimitive()) {
            minutes = 0;
        }
        else if (jsonElement.getAsJsonPrimitive().isNumber()) {
            minutes = jsonElement.getAsInt();
        }
        else {
            minutes = ListUtils.parseMinutes(jsonElement.getAsString());
        }
        return minutes;
    }

    /**
     * With timesUsed back at 0, getAverageFrequency returns 0 until the recipe has been used at
     * least twice again.
     */
    public final void clearHistory() {
        this.lastUsed = 0;
        this.timesUsed = 0;
        this.spanSum = 0;
    }

    /**
     * Overwrites this recipe's content and history from another one in place, keeping this id and
     * bin; lists are deep-copied as in the copy constructor.
     */
    public final void clone(final Recipe recipe) {
        // Without this early return, clearing this.ingredients and this.steps would empty the very
        // lists about to be copied from.
        if (this == recipe) {
            return;
        }
        this.name = recipe.name;
        this.notes = recipe.notes;
        this.reference = recipe.reference;
        this.lastUsed = recipe.lastUsed;
        this.timesUsed = recipe.timesUsed;
        this.spanSum = recipe.spanSum;
        this.image = recipe.image;
        this.ingredients.clear();
        final Iterator<ListItem> iterator = recipe.ingredients.iterator();
        while (iterator.hasNext()) {
            this.ingredients.add(new ListItem(iterator.next()));
        }
        this.steps.clear();
        final Iterator<RecipeStep> stepIterator = recipe.steps.iterator();
        while (stepIterator.hasNext()) {
            this.steps.add(RecipeStep.copy(stepIterator.next(), null, 0, 3));
        }
        this.setCookTime(recipe.cookTime);
        this.setPrepTime(recipe.prepTime);
        this.recipeYield = recipe.recipeYield;
        this.setTotalTime(recipe.totalTime);
    }

    @Override
    public boolean equals(final Object o) {
        return o == this || (o instanceof Recipe && Objects.equals(this.id, ((Recipe)o).id));
    }

    // Average number of days between uses, or 0 when the recipe has not been used for a long while
    public final int getAverageFrequency() {
        int average = 0;
        // Fewer than two uses means no gap has been recorded yet, so 0 is returned.
        if (this.timesUsed > 1) {
            // Mean gap, at least 1; example: timesUsed 3 and spanSum 14 give 14 / 2 = 7.
            average = MathKt.roundToInt(this.spanSum / (float)(this.timesUsed - 1));
            if (average < 1) {
                average = 1;
            }
            final int daysSince = AppClock.clock.today() - this.lastUsed;
            // Past 30 days and past three average gaps the recipe counts as lapsed and 0 is
            // returned; with an average of 7, 40 days since last use gives 0.
            if (daysSince <= 30 || daysSince <= average * 3) {
                if (daysSince > average) {
                    // An overdue recipe folds the current gap in as if used today; example:
                    // spanSum 14, timesUsed 3, 10 days since last use gives (14 + 10) / 3 = 8,
                    // while 5 days since would keep 7.
                    average = MathKt.roundToInt((float)(this.spanSum + daysSince) / this.timesUsed);
                    if (average < 1) {
                        return 1;
                    }
                }
            }
            else {
                average = 0;
            }
        }
        return average;
    }

    public final int getBin() {
        return this.bin;
    }

    public final int getCookTime() {
        return this.cookTime;
    }

    /**
     * The unit strings are passed in by the caller; the same formatter serves all three times.
     */
    public final String getFormattedCookTime(final String hr, final String min) {
        return this.formatDuration(this.cookTime, hr, min);
    }

    public final String getFormattedPrepTime(final String hr, final String min) {
        return this.formatDuration(this.prepTime, hr, min);
    }

    public final String getFormattedTotalTime(final String hr, final String min) {
        return this.formatDuration(this.totalTime, hr, min);
    }

    public final RecipeId getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    /**
     * Callers edit the recipe's ingredients through this live list.
     */
    public final List<ListItem> getIngredients() {
        return this.ingredients;
    }

    public final int getLastUsed() {
        return this.lastUsed;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final int getPrepTime() {
        return this.prepTime;
    }

    public final String getRecipeYield() {
        return this.recipeYield;
    }

    public final String getReference() {
        return this.reference;
    }

    /**
     * Live list, as with getIngredients.
     */
    public final List<RecipeStep> getSteps() {
        return this.steps;
    }

    public final int getTotalTime() {
        return this.totalTime;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    /**
     * Example: total 30 with delta -45 gives 0, never a negative total.
     */
    public final void incrementTotalTime(final int delta) {
        int totalTime;
        if ((totalTime = this.totalTime + delta) < 0) {
            totalTime = 0;
        }
        this.setTotalTime(totalTime);
    }

    /**
     * This compares every stored field except id and bin; ingredients and
     * steps are compared through ListUtils.equalLists.
     */
    public final boolean isDifferentFrom(final Recipe recipe) {
        return !ListUtils.equalLists(this.ingredients, recipe.ingredients) || !ListUtils.equalLists(this.steps, recipe.steps) || !Objects.equals(this.name, recipe.name) || !Objects.equals(this.notes, recipe.notes) || !Objects.equals(this.reference, recipe.reference) || this.lastUsed != recipe.lastUsed || this.timesUsed != recipe.timesUsed || this.spanSum != recipe.spanSum || !Objects.equals(this.recipeYield, recipe.recipeYield) || this.cookTime != recipe.cookTime || this.prepTime != recipe.prepTime || this.totalTime != recipe.totalTime || !Objects.equals(this.image, recipe.image);
    }

    /**
     * Matches when the name, the notes or any ingredient name contains key; the text is lowercased
     * with the default locale but key is used as given, so only a lowercase key matches text
     * written in capitals.
     */
    public final boolean matchesKeyword(final String key) {
        if (!this.name.toLowerCase(Locale.getDefault()).contains(key)) {
            if (!this.notes.toLowerCase(Locale.getDefault()).contains(key)) {
                final Iterator<ListItem> iterator = this.ingredients.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().name.toLowerCase(Locale.getDefault()).contains(key)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    public final void setBin(final int bin) {
        this.bin = bin;
    }

    /**
     * Clamps only; unlike updateCookTime it leaves totalTime as it is.
     */
    public final void setCookTime(final int cookTime) {
        int clamped = cookTime;
        if (cookTime < 0) {
            clamped = 0;
        }
        this.cookTime = clamped;
    }

    public final void setImage(final String image) {
        this.image = image;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setNotes(final String notes) {
        this.notes = notes;
    }

    public final void setPrepTime(final int prepTime) {
        int clamped = prepTime;
        if (prepTime < 0) {
            clamped = 0;
        }
        this.prepTime = clamped;
    }

    public final void setRecipeYield(final String recipeYield) {
        this.recipeYield = recipeYield;
    }

    public final void setReference(final String reference) {
        this.reference = reference;
    }

    public final void setTotalTime(final int totalTime) {
        int clamped = totalTime;
        if (totalTime < 0) {
            clamped = 0;
        }
        this.totalTime = clamped;
    }

    /**
     * The first use adds no gap because lastUsed is still 0; example: lastUsed 100 and today 107
     * add 7 to spanSum and raise timesUsed by one, and a second use on the same day adds a gap of
     * 0.
     */
    public final void setUsedToday() {
        final int today = AppClock.clock.today();
        final int span = today - this.lastUsed;
        if (this.lastUsed > 0) {
            this.spanSum += span;
        }
        ++this.timesUsed;
        this.lastUsed = today;
    }

    /**
     * Gson routes this through RecipeSerializer, so the output is exactly toJsonElement's object.
     */
    public final String toJSON() {
        return Recipe.gsonBuilder.create().toJson(this, Recipe.class);
    }

    /**
     * id, name and bin are always written; every other field is omitted when empty or zero, and
     * the JsonObject constructor then leaves that field at its empty or zero default.
     */
    public final JsonElement toJsonElement() {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", this.id.value);
        jsonObject.addProperty("name", this.name);
        if (!this.ingredients.isEmpty()) {
            final JsonArray jsonArray = new JsonArray();
            final Iterator<ListItem> iterator = this.ingredients.iterator();
            while (iterator.hasNext()) {
                jsonArray.add(iterator.next().toJsonObject());
            }
            jsonObject.add("ingredients", jsonArray);
        }
        if (this.reference.length() > 0) {
            jsonObject.addProperty("ref", this.reference);
        }
        if (this.notes.length() > 0) {
            jsonObject.addProperty("notes", this.notes);
        }
        if (this.image.length() > 0) {
            jsonObject.addProperty("image", this.image);
        }
        jsonObject.addProperty("bin", this.bin);
        if (this.lastUsed > 0) {
            jsonObject.addProperty("used", this.lastUsed);
        }
        if (this.timesUsed > 0) {
            jsonObject.addProperty("count", this.timesUsed);
        }
        if (this.spanSum > 0) {
            jsonObject.addProperty("ss", this.spanSum);
        }
        if (!this.steps.isEmpty()) {
            final JsonArray stepArray = new JsonArray();
            for (final RecipeStep recipeStep : this.steps) {
                JsonElement jsonElement;
                // Steps without a time are written as plain text
                if (recipeStep.timer <= 0) {
                    jsonElement = new JsonPrimitive(recipeStep.step);
                }
                else {
                    final JsonObject stepObject = new JsonObject();
                    stepObject.addProperty("step", recipeStep.step);
                    stepObject.addProperty("time", recipeStep.timer);
                    jsonElement = stepObject;
                }
                stepArray.add(jsonElement);
            }
            jsonObject.add("steps", stepArray);
        }
        if (this.recipeYield.length() > 0) {
            jsonObject.addProperty("yld", this.recipeYield);
        }
        if (this.prepTime > 0) {
            jsonObject.addProperty("pT", this.prepTime);
        }
        if (this.cookTime > 0) {
            jsonObject.addProperty("cT", this.cookTime);
        }
        if (this.totalTime > 0) {
            jsonObject.addProperty("tT", this.totalTime);
        }
        return jsonObject;
    }

    /**
     * Total time moves by the clamped change before the new cook time is stored, so the increment
     * must run first while this.cookTime still holds the old value; example: cook 20, total 50,
     * new cook 35 gives total 65, and new cook -5 counts as 0, giving total 30.
     */
    public final void updateCookTime(final int cookTime) {
        int newTime;
        if ((newTime = cookTime) < 0) {
            newTime = 0;
        }
        this.incrementTotalTime(newTime - this.cookTime);
        this.setCookTime(cookTime);
    }

    /**
     * Same order and clamping as updateCookTime, applied to the prep time.
     */
    public final void updatePrepTime(final int prepTime) {
        int newTime;
        if ((newTime = prepTime) < 0) {
            newTime = 0;
        }
        this.incrementTotalTime(newTime - this.prepTime);
        this.setPrepTime(prepTime);
    }

    /**
     * Merges rather than replaces: only non-empty text, non-empty lists and positive times from
     * the source overwrite this recipe, and notes, reference, bin, id and usage history stay as
     * they are.
     */
    public final void webClone(final Recipe recipe) {
        if (this == recipe) {
            return;
        }
        if (recipe.name.length() > 0) {
            this.name = recipe.name;
        }
        if (recipe.image.length() > 0) {
            this.image = recipe.image;
        }
        if (!recipe.ingredients.isEmpty()) {
            this.ingredients.clear();
            final Iterator<ListItem> iterator = recipe.ingredients.iterator();
            while (iterator.hasNext()) {
                this.ingredients.add(new ListItem(iterator.next()));
            }
        }
        if (!recipe.steps.isEmpty()) {
            this.steps.clear();
            final Iterator<RecipeStep> stepIterator = recipe.steps.iterator();
            while (stepIterator.hasNext()) {
                this.steps.add(RecipeStep.copy(stepIterator.next(), null, 0, 3));
            }
        }
        if (recipe.cookTime > 0) {
            this.setCookTime(recipe.cookTime);
        }
        if (recipe.prepTime > 0) {
            this.setPrepTime(recipe.prepTime);
        }
        if (recipe.totalTime > 0) {
            this.setTotalTime(recipe.totalTime);
        }
        // When no total arrived from either side it is derived; example: cook 10 and prep 25 give
        // total 35.
        if (this.totalTime == 0) {
            this.setTotalTime(this.cookTime + this.prepTime);
        }
        if (recipe.recipeYield.length() > 0) {
            this.recipeYield = recipe.recipeYield;
        }
    }

    /**
     * The private constructor keeps Companion as the only instance.
     */
    public static final class RecipeCompanion
    {
        private RecipeCompanion() {
            super();
        }

        public final Recipe fromJSON(final String s) {
            return Recipe.gsonBuilder.create().fromJson(s, Recipe.class);
        }
    }

    public static final class RecipeDeserializer implements JsonDeserializer<Recipe>
    {
        @Override
        public Recipe deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
            // A JSON value that is not an object fails here in getAsJsonObject, before any field
            // is read.
            return new Recipe(jsonElement.getAsJsonObject());
        }
    }

    public static final class RecipeSerializer implements JsonSerializer<Recipe>
    {
        /**
         * Type and context are ignored; the recipe builds its own element.
         */
        public JsonElement serialize(final Recipe recipe, final Type type, final JsonSerializationContext jsonSerializationContext) {
            return recipe.toJsonElement();
        }
    }

    /**
     * Wraps the string id; ordering is plain string comparison and equality and hashing use the
     * value only.
     */
    public static final class RecipeId implements Comparable<RecipeId>, Serializable {
        public final String value;

        public RecipeId(final String id) {
            this.value = id;
        }

        @Override
        public int compareTo(final RecipeId recipeId) {
            return this.value.compareTo(recipeId.value);
        }

        @Override
        public boolean equals(final Object o) {
            // The same object is equal at once; otherwise the other must be a RecipeId whose value
            // matches.
            boolean result = false;
            if (this != o) {
                if (!(o instanceof RecipeId)) {
                    return result;
                }
                if (!Objects.equals(this.value, ((RecipeId)o).value)) {
                    return result;
                }
            }
            result = true;
            return result;
        }

        @Override
        public int hashCode() {
            return this.value.hashCode();
        }

        @Override
        public String toString() {
            // Produces, for example, "Id(id=abc)" for the value "abc".
            final StringBuilder sb = new StringBuilder();
            sb.append("Id(id=");
            sb.append(this.value);
            sb.append(')');
            return sb.toString();
        }
    }
}
