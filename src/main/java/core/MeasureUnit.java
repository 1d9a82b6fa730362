package core;

/**
 * Units a list item can carry. {@code code} is what ListItem stores under "u". Names: the first is
 * the singular form, the second the plural form, the rest are other spellings read from item text.
 */
public enum MeasureUnit {
    NONE(0),
    /**
     * Where singular and plural are spelled alike, the name appears twice so the plural still sits
     * at index 1.
     */
    KG(1, "kg", "kg", "kgs", "kilogram", "kilograms"),
    G(2, "g", "g", "gram", "grams"),
    LB(3, "lb", "lbs", "pound", "pounds"),
    OZ(4, "oz", "oz", "ounce", "ounces"),
    L(5, "l", "l", "liter", "liters", "litre", "litres"),
    ML(6, "ml", "ml", "milliliter", "milliliters", "millilitre", "millilitres"),
    CUP(7, "cup", "cups"),
    TBSP(8, "tbsp", "tbsp", "tbsp.", "tablespoon", "tablespoons"),
    TSP(9, "tsp", "tsp", "tsp.", "teaspoon", "teaspoons");

    /**
     * Stored per item, so codes must stay unique and unchanged, or saved items read back as
     * another unit.
     */
    public final int code;
    private final String[] names;

    MeasureUnit(int code, String... names) {
        this.code = code;
        this.names = names;
    }

    public String[] getNames() {
        return names;
    }

    public String getSingularForm() {
        return names.length == 0 ? "" : names[0];
    }
}
