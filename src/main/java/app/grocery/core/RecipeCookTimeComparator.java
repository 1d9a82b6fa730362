package app.grocery.core;

import com.syterel.groceryproapp.models.Recipe;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders recipes by cook time, with ties broken by name ignoring case. With ascending false, the
 * arguments are swapped, so the whole order, tie-break included, is reversed.
 */
public final class RecipeCookTimeComparator implements Comparator<Recipe> {

    public final boolean ascending;

    public RecipeCookTimeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Recipe recipe1, Recipe recipe2) {
        int cookTime1;
        int cookTime2;

        if (!ascending) {
            Recipe temp = recipe1;
            recipe1 = recipe2;
            recipe2 = temp;
        }

        // recipes without a cook time sort after the others
        cookTime1 = ascending ? 999999 : -999999;

        // A zero or negative cook time counts as missing and keeps the placeholder.
        if (recipe1.getCookTime() > 0) {
            cookTime1 = recipe1.getCookTime();
        }

        cookTime2 = ascending ? 999999 : -999999;

        if (recipe2.getCookTime() > 0) {
            cookTime2 = recipe2.getCookTime();
        }

        // When ascending, times of 30 and none compare as 30 against 999999, so the recipe without
        // a time goes last. When descending, the swap together with -999999 also puts it last.
        return cookTime1 == cookTime2 ? kotlin.text.StringsKt.compareTo(recipe1.getName(), recipe2.getName(), true) : Intrinsics.compare(cookTime1, cookTime2);
    }
}
