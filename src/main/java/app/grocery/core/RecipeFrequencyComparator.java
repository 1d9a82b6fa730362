package app.grocery.core;

import com.syterel.groceryproapp.models.Recipe;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders recipes by average frequency, with ties broken by name ignoring case. With ascending
 * false, the arguments are swapped, so the whole order, tie-break included, is reversed.
 */
public final class RecipeFrequencyComparator implements Comparator<Recipe> {

    public final boolean ascending;

    public RecipeFrequencyComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Recipe recipe1, Recipe recipe2) {
        int averageFrequency1;
        int averageFrequency2;

        if (!ascending) {
            Recipe temp = recipe1;
            recipe1 = recipe2;
            recipe2 = temp;
        }

        // recipes without a frequency sort after the others
        averageFrequency1 = ascending ? 999999 : -999999;

        // A zero or negative frequency counts as missing and keeps the placeholder.
        if (recipe1.getAverageFrequency() > 0) {
            averageFrequency1 = recipe1.getAverageFrequency();
        }

        averageFrequency2 = ascending ? 999999 : -999999;

        if (recipe2.getAverageFrequency() > 0) {
            averageFrequency2 = recipe2.getAverageFrequency();
        }

        // When ascending, frequencies of 4 and none compare as 4 against 999999, so the recipe
        // without one goes last. When descending, the swap with -999999 also keeps it last, and
        // two missing values fall through to the name.
        return averageFrequency1 == averageFrequency2 ? kotlin.text.StringsKt.compareTo(recipe1.getName(), recipe2.getName(), true) : Intrinsics.compare(averageFrequency1, averageFrequency2);
    }
}
