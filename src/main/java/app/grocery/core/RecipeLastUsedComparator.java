package app.grocery.core;

import com.syterel.groceryproapp.models.Recipe;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders recipes by last-used value, with ties broken by name ignoring case. There is no
 * placeholder, so 0 is compared like any other value.
 */
public final class RecipeLastUsedComparator implements Comparator<Recipe> {

    public final boolean ascending;

    public RecipeLastUsedComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Recipe recipe1, Recipe recipe2) {
        // With ascending true, larger last-used values come first and names run A to Z. With
        // false, both are flipped: smaller values come first and names run Z to A.
        if (!ascending) {
            Recipe temp = recipe1;
            recipe1 = recipe2;
            recipe2 = temp;
        }
        int lastUsed1 = recipe1.getLastUsed();
        int lastUsed2 = recipe2.getLastUsed();
        // The arguments to Intrinsics.compare are deliberately reversed so larger last-used values come
        // first.
        return lastUsed1 == lastUsed2 ? kotlin.text.StringsKt.compareTo(recipe1.getName(), recipe2.getName(), true) : Intrinsics.compare(lastUsed2, lastUsed1);
    }
}
