package app.grocery.core;

import com.syterel.groceryproapp.models.Recipe;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class RecipeTotalTimeComparator implements Comparator<Recipe> {
    public final boolean ascending;

    public RecipeTotalTimeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public final int compare(Recipe o1, Recipe o2) {
        Recipe recipe;
        Recipe recipe2;
        // Descending order swaps the operands instead of negating the result. Ties therefore
        // compare names case-insensitively in the same direction as the times.
        if (ascending) {
            recipe = o1;
        } else {
            recipe = o2;
        }
        if (ascending) {
            recipe2 = o2;
        } else {
            recipe2 = o1;
        }
        // recipes without a total time sort last
        int day;
        // The sentinel flips sign with the direction, so a missing time still ends up last once
        // the operands are swapped.
        if (ascending) {
            day = 999999;
        } else {
            day = -999999;
        }
        int t1 = day;
        if (recipe.getTotalTime() > 0) {
            t1 = recipe.getTotalTime();
        }
        int t2 = day;
        if (recipe2.getTotalTime() > 0) {
            t2 = recipe2.getTotalTime();
        }
        return t2 == t1 ? StringsKt.compareTo(recipe.getName(), recipe2.getName(), true) : Intrinsics.compare(t1, t2);
    }
}
