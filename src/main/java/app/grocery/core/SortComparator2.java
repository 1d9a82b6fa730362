package app.grocery.core;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Mode 0 compares pairs of list name and list id; any other mode compares a9.d_2 values by field
 * a, then field b.
 */
public final class SortComparator2 implements Comparator {

    public final int mode;

    public SortComparator2(int mode) {
        this.mode = mode;
    }

    public static final SortComparator2 KEY_ORDER = new SortComparator2(0);

    @Override
    public final int compare(Object o1, Object o2) {
        int result = -1;
        switch (mode) {
            case 0:
                // default lists come first, the rest by name ignoring case
                Pair2 a = (Pair2) o1;
                Pair2 b = (Pair2) o2;
                // When a is a default list, the method returns -1, so a default list always sorts
                // before the other element.
                if (!Intrinsics.areEqual(a.second, GroceryList2.DEFAULT_ID)) {
                    if (!Intrinsics.areEqual(a.second, GroceryList2.DEFAULT_NAME)) {
                        // Only a is known to be non-default here, so a default b must come first.
                        if (Intrinsics.areEqual(b.second, GroceryList2.DEFAULT_ID) || Intrinsics.areEqual(b.second, GroceryList2.DEFAULT_NAME)) {
                            return 1;
                        }
                        result = StringsKt.compareTo((String) a.first, (String) b.first, true);
                    }
                    return result;
                }
                break;
        }
        return result;
    }
}
