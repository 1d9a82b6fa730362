package app.grocery.core;

import com.syterel.groceryproapp.models.Recipe;

import java.util.Comparator;

/**
 * Orders recipes by name ignoring case: A to Z when ascending, Z to A otherwise, by swapping the
 * arguments.
 */
public final class RecipeNameComparator implements Comparator<Recipe> {

    public final boolean ascending;

    public RecipeNameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Recipe recipe1, Recipe recipe2) {
        if (!ascending) {
            Recipe temp = recipe1;
            recipe1 = recipe2;
            recipe2 = temp;
        }
        // Names equal ignoring case, such as "Soup" and "soup", compare as 0, so a stable sort
        // keeps their input order.
        return kotlin.text.StringsKt.compareTo(recipe1.getName(), recipe2.getName(), true);
    }
}
