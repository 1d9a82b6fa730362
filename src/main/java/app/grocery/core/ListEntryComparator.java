package app.grocery.core;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Kind 0 compares pairs of list name and list id; any other kind returns -1 for every pair.
 */
public final class ListEntryComparator implements Comparator {

    public final int kind;

    public ListEntryComparator(int kind) {
        this.kind = kind;
    }

    /**
     * Shared kind-0 instance; the comparator keeps no state beyond kind.
     */
    public static final ListEntryComparator DEFAULT_LIST_FIRST = new ListEntryComparator(0);

    @Override
    public final int compare(Object o1, Object o2) {
        // Stays -1 for any kind other than 0 and whenever entry1 is a default list.
        int result = -1;
        switch (kind) {
            case 0:
                // default lists come first, the rest by name ignoring case
                Pair entry1 = (Pair) o1;
                Pair entry2 = (Pair) o2;
                // When entry1 is a default list, the method returns -1, so a default list always sorts
                // before the other element.
                if (!Intrinsics.areEqual(entry1.second, GroceryList.DEFAULT_ID)) {
                    if (!Intrinsics.areEqual(entry1.second, GroceryList.DEFAULT_NAME)) {
                        // Only entry1 is known to be non-default here, so a default entry2 must come first.
                        if (Intrinsics.areEqual(entry2.second, GroceryList.DEFAULT_ID) || Intrinsics.areEqual(entry2.second, GroceryList.DEFAULT_NAME)) {
                            return 1;
                        }
                        // Ignoring case puts "apples" before "Bread".
                        result = StringsKt.compareTo((String) entry1.first, (String) entry2.first, true);
                    }
                    return result;
                }
                // Reached only when entry1 carries DEFAULT_ID, so the result is -1.
                break;
        }
        return result;
    }
}
