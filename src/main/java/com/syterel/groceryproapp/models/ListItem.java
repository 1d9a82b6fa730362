package com.syterel.groceryproapp.models;

import app.grocery.core.Category;
import app.grocery.core.CategoryManager;
import core.MeasureUnit;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import util.ListUtils;

/**
 * Represents an item in the grocery list.
 * The item is a combination of quantity, unit, and a name.
 */
public final class ListItem implements Serializable {
	/** Creates an item in the default category, parsing quantity and unit from the name. */
	public ListItem(final String rawName) {
		this(rawName, CategoryManager.DEFAULT_CATEGORY_ID);
	}

	/** Copy constructor */
	public ListItem(final ListItem original) {
		name = original.name;
		category = original.category;
		quantity = original.quantity;
		unit = original.unit;
		notes = original.notes;
		needToCheck = original.needToCheck;
	}

	/** Copies an item, placing the given text before its notes. */
	public ListItem(final ListItem original, final String extraNotes) {
		name = original.name;
		category = original.category;
		quantity = original.quantity;
		unit = original.unit;
		// With no existing notes the extra text is used alone, avoiding a trailing newline.
		final boolean hasOldNotes = original.notes.length() > 0;
		notes = hasOldNotes ? extraNotes + "\n" + original.notes : extraNotes;
		needToCheck = original.needToCheck;
	}

	/** Creates an item in the given category, parsing quantity and unit from the name. */
	public ListItem(final String rawName, final Category.CategoryId category) {
		this.category = category;
		name = rawName;
		parseQuantityAndUnitFromName(rawName);
	}

	/** Creates an item with the given name, quantity, unit and category; the name is not parsed. */
	public ListItem(final String name, final float quantity, final MeasureUnit unit, final Category.CategoryId category) {
		this.name = name;
		this.quantity = quantity;
		this.unit = unit;
		this.category = category;
	}

	// Token types found while parsing a name
	private static final int WORD = 0;
	private static final int NUMBER = 1;
	private static final int FRACTION = 2;
	private static final int UNIT = 3;

	/**
	 * One adapter for both directions keeps the compact "n", "c", "q" keys instead of field names.
	 */
	private static final GsonBuilder gsonBuilder =
			new GsonBuilder()
					.registerTypeAdapter(ListItem.class, new ListItemSerializer())
					.registerTypeAdapter(ListItem.class, new ListItemDeserializer());

	/**
	 * Matches text that starts with a digit; used with the letter pattern to spot tokens like
	 * "20ml".
	 */
	private static final Pattern STARTS_WITH_DIGIT = Pattern.compile("[0-9].*");
	private static final Pattern CONTAINS_LETTER = Pattern.compile(".*[a-zA-Z].*");
	private static final Map<Character, String> vulgarFractions;
	static {
		// Each single-character fraction becomes its "n/d" text so the normal fraction parser can
		// read it.
		final Map<Character, String> m = new LinkedHashMap<>(ListUtils.mapCapacity(18));
		m.put('½', "1/2");
		m.put('⅓', "1/3");
		m.put('⅔', "2/3");
		m.put('¼', "1/4");
		m.put('¾', "3/4");
		m.put('⅕', "1/5");
		m.put('⅖', "2/5");
		m.put('⅗', "3/5");
		m.put('⅘', "4/5");
		m.put('⅙', "1/6");
		m.put('⅚', "5/6");
		m.put('⅐', "1/7");
		m.put('⅛', "1/8");
		m.put('⅜', "3/8");
		m.put('⅝', "5/8");
		m.put('⅞', "7/8");
		m.put('⅑', "1/9");
		m.put('⅒', "1/10");
		vulgarFractions = m;
	}

	/** The actual name of this list item. */
	public String name;

	/** The product quantity. */
	public float quantity = 1.0f;

	/** The measurement unit for this product. */
	public MeasureUnit unit = MeasureUnit.NONE;

	/** Optional notes. */
	public String notes = "";

	/** The category this item has been added to. */
	public Category.CategoryId category;

	/** Whether this item is marked to be checked. */
	public boolean needToCheck;

	/**
	 * Expected format of JSONObject:
	 * {
	 * 	 "n": name,
	 * 	 "c": categoryId,
	 * 	 "q": quantity,
	 * 	 "u": unit, //code of the unit
	 * 	 "a": notes,
	 * 	 "v": true //exists if to be checked
	 * }
	 *
	 * Note, quantity and unit may be omitted if quantity == 1.0f || unit == MeasureUnit.NONE
	 * Note, notes may be omitted if notes.isEmpty()
	 * Note, needToCheck may be omitted if the value is false
	 *
	 * @param o A JSONObject representing the ListItem.
	 */
	public ListItem(final JsonObject o) {
		// A missing "n" key throws, since the name is the only required value.
		name = o.get("n").getAsString(); // only value that is required
		category = o.has("c") ? new Category.CategoryId(o.get("c").getAsString()) : CategoryManager.DEFAULT_CATEGORY_ID;

		if (o.has("q")) {
			quantity = o.get("q").getAsFloat();
		}
		if (o.has("u")) {
			final int code = o.get("u").getAsInt();
			// A unit code with no matching unit falls back to KG, not NONE.
			MeasureUnit u = MeasureUnit.KG;
			for (final MeasureUnit unit : MeasureUnit.values()) {
				if (unit.code == code) {
					u = unit;
					break;
				}
			}
			unit = u;
		}
		if (o.has("a")) {
			notes = o.get("a").getAsString();
		}
		// Only the presence of "v" counts; its value is never read.
		if (o.has("v")) {
			needToCheck = true;
		}
	}

	/**
	 * Formats the notes: the first line followed by the quantity suffix, each further line as a "- " entry.
	 * @return Formatted notes
	 */
	public String formatNotes() {
		if (notes.length() > 0) {
			final List<String> notesList = StringsKt.lines(notes);
			if (!notesList.isEmpty()) {
				// The quantity suffix is forced onto the first line, so even a quantity of 1 is
				// shown there.
				String formatted = notesList.get(0) + getQuantitySuffix(true);
				for (int i = 1, e = notesList.size(); i < e; ++i) {
					formatted += "\n- " + notesList.get(i);
				}
				return formatted;
			}
		}
		return "";
	}

	// Returns the quantity and unit in parentheses, or an empty string when there is nothing to show
	public String getQuantitySuffix(final boolean showQuantity) {
		String suffix = "";
		// With quantity 1, no unit and showQuantity false the suffix stays empty; e.g. 2 kg gives
		// " (2 kg)".
		if (showQuantity || isNotOne(quantity) || unit != MeasureUnit.NONE) {
			suffix = ListUtils.formatFloat(quantity, 2, 0, true);
		}
		if (unit != MeasureUnit.NONE) {
			if (suffix.length() > 0) {
				suffix = suffix + " ";
			}
			final String[] names = unit.getNames();
			// Quantities other than 1 use the second name as the plural when there is one,
			// otherwise the only name.
			final String unitText = isNotOne(quantity) ? (names.length == 0 ? "" : names.length != 1 ? names[1] : names[0]) : unit.getSingularForm();
			suffix = suffix + unitText;
		}
		return suffix.length() > 0 ? " (" + suffix + ")" : suffix;
	}

	/** Returns a JSONObject that represents this ListItem state. */
	public JsonObject toJsonObject() {
		final JsonObject o = new JsonObject();
		o.addProperty("n", name);
		// Default values are left out of the JSON, matching what the JSON constructor assumes when
		// keys are absent.
		if (!category.equals(CategoryManager.DEFAULT_CATEGORY_ID)) {
			o.addProperty("c", category.id);
		}
		if (isNotOne(quantity)) {
			o.addProperty("q", quantity);
		}
		if (unit != MeasureUnit.NONE) {
			o.addProperty("u", unit.code);
		}
		if (notes.length() > 0) {
			o.addProperty("a", notes);
		}
		if (needToCheck) {
			o.addProperty("v", true);
		}
		return o;
	}

	// Gets the numerical quantity from a quantity text
	private float getNumber(final String text) {
		final String s = StringsKt.trim((CharSequence) text).toString();
		// check for fractions n/n
		if (s.contains("/")) {
			// split into sections
			final List<String> parts = StringsKt.split(s, new String[]{"/"}, false, 0);
			// Anything other than exactly one "/" between two parts, e.g. "1/2/3", is not a
			// number.
			if (parts.size() == 2) {
				final float num = ListUtils.parseFloat(parts.get(0));
				final float denom = ListUtils.parseFloat(parts.get(1));
				// Float.MAX_VALUE is the marker for "not a number" throughout this parser.
				if (num == Float.MAX_VALUE || denom == Float.MAX_VALUE) {
					return Float.MAX_VALUE;
				}
				return num / denom;
			} else {
				return Float.MAX_VALUE;
			}
		}
		return ListUtils.parseFloat(s);
	}

	/** Returns an integer representing the type of token encountered during name parse. */
	private int getType(final String token) {
		int type = WORD;
		// Start by checking for fraction n/n
		if (isFraction(token)) {
			type = FRACTION;
		} else if (getNumber(token) == Float.MAX_VALUE) {
			// A token that is not a number counts as a unit only when it matches a unit name,
			// otherwise as a word.
			if (getUnit(token) != null) {
				type = UNIT;
			}
		} else {
			type = NUMBER;
		}
		return type;
	}

	private MeasureUnit getUnit(final String str) {
		final MeasureUnit[] values = MeasureUnit.values();
		for (int i = 0, length = values.length; i < length; ++i) {
			final MeasureUnit u = values[i];
			// NONE is skipped so an empty or blank token can never match a unit.
			if (u == MeasureUnit.NONE) {
				continue;
			}
			for (final String unitText : u.getNames()) {
				if (StringsKt.equals(str, unitText, true)) {
					return u;
				}
			}
		}
		return null;
	}

	// A fraction contains "/" and parses as a number
	private boolean isFraction(final String str) {
		final float n = getNumber(str);
		return str.contains("/") && n != Float.MAX_VALUE;
	}

	// Whether the value differs from 1 beyond a small tolerance
	private boolean isNotOne(final float f) {
		// The 0.001 tolerance absorbs float rounding, e.g. 3 * (1/3) is still treated as 1.
		return Math.abs(f - 1.0f) > 0.001f;
	}

	private void parseQuantityAndUnitFromName(String nameText) {
		// Special case for vulgar fractions (e.g. ½ butter)
		var converted = new StringBuilder();
		for (char c : StringsKt.trim((CharSequence) nameText).toString().toCharArray()) {
			if (vulgarFractions.containsKey(c)) {
				converted.append(vulgarFractions.get(c));
			} else {
				converted.append(c);
			}
		}
		nameText = converted.toString();

		name = nameText;
		// Checks for major parses - quantity, fractions, units, and name
		final List<String> parts = splitParts(nameText);

		// A single token is kept as the whole name, so "2" or "kg" alone is not parsed into a
		// quantity.
		if (parts.size() <= 1) return; //nothing to parse, just a name

		// replace original name if can parse quantity or unit
		final int[] types = new int[parts.size()];
		for (int i = 0, e = parts.size(); i < e; ++i) {
			types[i] = getType(parts.get(i));
		}

		int nameStart = 0;
		// Only a leading number or fraction sets the quantity; a leading word or unit leaves it at
		// 1.
		switch (types[0]) {
			case FRACTION:
				// Always start with quantity
				nameStart = 1;
				quantity = getNumber(parts.get(0));
				break;

			case NUMBER:
				nameStart = 1;
				quantity = getNumber(parts.get(0));
				// A following fraction forms a mixed number, e.g. "1 1/2"
				if (types[1] == FRACTION) {
					quantity += getNumber(parts.get(1));
					nameStart = 2;
				}
				break;
		}

		// A number range such as "1 to 2" or "1 - 2" resets the quantity and keeps the full text as the name
		for (String sep : new String[]{"to", "-"}) {
			// Example: "1 to 2 apples" keeps quantity 1 and the full text as the name, since a
			// range has no single quantity.
			if (nameStart < parts.size() - 1 && StringsKt.equals(parts.get(nameStart), sep, true) && types[nameStart + 1] == NUMBER) {
				quantity = 1.0f;
				nameStart = 0;
				break;
			}
		}

		// Checking against size - 1 ensures at least one word is always left as the name.
		if (nameStart < parts.size() - 1) {
			final MeasureUnit result = getUnit(parts.get(nameStart));
			if (result != null) {
				unit = result;
				nameStart++;
			}
		}

		if (nameStart < parts.size() - 1) {
			// Drops a connecting "of", e.g. "2 cups of milk" leaves the name "milk".
			if (StringsKt.equals(parts.get(nameStart), "of", true)) {
				nameStart++;
			}
		}

		final StringBuilder nameBuilder = new StringBuilder();
		for (int i = nameStart, e = parts.size(); i < e; ++i) {
			nameBuilder.append(parts.get(i)).append(" ");
		}
		// Trimming removes the trailing space added after the last part.
		name = StringsKt.trim((CharSequence) nameBuilder.toString()).toString();
	}

	/**
	 * Splits name into constituent parts at whitespace. Until a word containing letters has been
	 * seen, a token mixing digits and letters is split where a letter follows a digit.
	 * e.g. "tbsp. ground black pepper" -> ["tbsp.", "ground", "black", "pepper"]
	 * e.g. "20ml water" -> ["20", "ml", "water"]
	 * @param s The name to process
	 * @return The separated parts
	 */
	private List<String> splitParts(final String s) {
		final List<String> parts = new ArrayList<>();
		boolean seenWord = false;
		// A limit of -1 keeps trailing empty strings, so leading or trailing whitespace can
		// produce empty tokens.
		for (final String token : Pattern.compile("\\s+").split(s, -1)) {
			final boolean hasLetters = CONTAINS_LETTER.matcher(token).find();
			// Only tokens before the first word are split, so a word like "7up" later in the name
			// stays intact.
			if (STARTS_WITH_DIGIT.matcher(token).find() && hasLetters && !seenWord) {
				int splitAt = -1;
				for (int i = 1, e = token.length(); i < e; ++i) {
					if (Character.isLetter(token.charAt(i)) && Character.isDigit(token.charAt(i - 1))) {
						splitAt = i;
						break;
					}
				}
				if (splitAt > 0) { //e.g. 1lb or 20ml
					parts.add(token.substring(0, splitAt));
					parts.add(token.substring(splitAt));
				} else {
					parts.add(token);
				}
				continue;
			}
			parts.add(token);
			if (hasLetters) {
				seenWord = true;
			}
		}
		return parts;
	}

	/** Formats this ListItem for a list display. */
	public String getDisplayText() {
		return name + getQuantitySuffix(false);
	}

	@Override
	public boolean equals(final Object other) {
		// Equality compares the fields that hashCode uses, the quantity to the same 0.001.
		if (other == this) return true;
		if (!(other instanceof ListItem)) return false;
		ListItem o = (ListItem) other;
		return name.equals(o.name) && category.equals(o.category) && unit.equals(o.unit) && notes.equals(o.notes)
				&& MathKt.roundToInt(quantity * 1000) == MathKt.roundToInt(o.quantity * 1000) && needToCheck == o.needToCheck;
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + category.hashCode();
		// The quantity is scaled by 1000 before hashing, so quantities differing under 0.001 may
		// hash alike.
		result = 31 * result + MathKt.roundToInt(quantity * 1000);
		result = 31 * result + unit.hashCode();
		result = 31 * result + notes.hashCode();
		result = 31 * result + (needToCheck ? 1231 : 1237);
		return result;
	}

	/** Compares this item to another item. */
	public boolean isSameItem(final ListItem other) {
		return equalsIgnorePlurality(name, other.name);
	}

	/** @return A JSON string representing this ListItem. */
	public String toJSON() {
		// A new Gson is built from the shared builder on every call.
		return gsonBuilder.create().toJson(this, ListItem.class);
	}

	public static final class ListItemSerializer implements JsonSerializer<ListItem> {
		@Override
		public JsonElement serialize(ListItem item, Type type, final JsonSerializationContext jsonSerializationContext) {
			return item.toJsonObject();
		}
	}

	public static final class ListItemDeserializer implements JsonDeserializer<ListItem> {
		@Override
		public ListItem deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
			return new ListItem(jsonElement.getAsJsonObject());
		}
	}

	public static boolean equalsIgnorePlurality(final String name1, final String name2) {
		return Companion.equalsIgnorePlurality(name1, name2);
	}

	public static ListItem fromJSON(final String s) {
		return Companion.fromJSON(s);
	}

	public static final Companion Companion = new Companion();

	public static final class Companion {
		private Companion() {}

		/**
		 * Creates and returns a ListItem from its JSON representation.
		 *
		 * @param savedListItem A JSON representation of this ListItem.
		 * @return The newly created ListItem.
		 */
		public ListItem fromJSON(final String savedListItem) {
			return gsonBuilder.create().fromJson(savedListItem, ListItem.class);
		}

		// Compares two names and tries to see if they are referring to the same item by comparing plurality
		public boolean equalsIgnorePlurality(final String name1, final String name2) {
			return name1.equalsIgnoreCase(name2) || isPlural(name1, name2) || isPlural(name2, name1);
		}

		public boolean isPlural(final String plural, final String singular) {
			if (plural.endsWith("s") && !singular.endsWith("s")) {
				// Example: "berries" becomes "berry", "boxes" becomes "box", "eggs" becomes "egg",
				// each compared ignoring case.
				return StringsKt.equals(plural.endsWith("ies") ? StringsKt.dropLast(plural, 3) + "y" :
						plural.endsWith("es") ? StringsKt.dropLast(plural, 2) : StringsKt.dropLast(plural, 1),
						singular, true);
			} else {
				return false;
			}
		}
	}
}
