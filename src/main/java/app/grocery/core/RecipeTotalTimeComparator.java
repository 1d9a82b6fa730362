/*
 * Orders recipes by total time, ascending or descending, and breaks ties by name ignoring case.
 * For descending, the two recipes are swapped, so both the time and the name order flip. A
 * non-positive time becomes a sentinel, which puts untimed recipes last in either direction.
 */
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
        Recipe first;
        Recipe second;
        if (ascending) {
            first = o1;
        } else {
            first = o2;
        }
        if (ascending) {
            second = o2;
        } else {
            second = o1;
        }
        // recipes without a total time sort last
        int missingTime;
        if (ascending) {
            missingTime = 999999;
        } else {
            missingTime = -999999;
        }
        int time1 = missingTime;
        if (first.getTotalTime() > 0) {
            time1 = first.getTotalTime();
        }
        int time2 = missingTime;
        if (second.getTotalTime() > 0) {
            time2 = second.getTotalTime();
        }
        // Example, ascending: times 30 and 0 compare as 30 against 999999, so the untimed recipe
        // comes after. Equal times, including two untimed recipes, fall back to the
        // case-insensitive name order.
        return time2 == time1 ? StringsKt.compareTo(first.getName(), second.getName(), true) : Intrinsics.compare(time1, time2);
    }
}
