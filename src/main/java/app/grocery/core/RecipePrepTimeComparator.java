package app.grocery.core;

import com.syterel.groceryproapp.models.Recipe;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders recipes by prep time, with ties broken by name ignoring case. With ascending false, the
 * arguments are swapped, so the whole order, tie-break included, is reversed.
 */
public final class RecipePrepTimeComparator implements Comparator<Recipe> {

    public final boolean ascending;

    public RecipePrepTimeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Recipe recipe1, Recipe recipe2) {
        int prepTime1;
        int prepTime2;

        if (!ascending) {
            Recipe temp = recipe1;
            recipe1 = recipe2;
            recipe2 = temp;
        }

        // recipes without a prep time sort after the others
        prepTime1 = ascending ? 999999 : -999999;

        // A zero or negative prep time counts as missing and keeps the placeholder.
        if (recipe1.getPrepTime() > 0) {
            prepTime1 = recipe1.getPrepTime();
        }

        prepTime2 = ascending ? 999999 : -999999;

        if (recipe2.getPrepTime() > 0) {
            prepTime2 = recipe2.getPrepTime();
        }

        // When ascending, times of 15 and none compare as 15 against 999999, so the recipe without
        // a time goes last. When descending, the swap together with -999999 also puts it last.
        return prepTime1 == prepTime2 ? kotlin.text.StringsKt.compareTo(recipe1.getName(), recipe2.getName(), true) : Intrinsics.compare(prepTime1, prepTime2);
    }
}
