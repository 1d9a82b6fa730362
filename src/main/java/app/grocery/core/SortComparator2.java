package app.grocery.core;

import java.util.Comparator;

import ya.Intrinsics;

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
    public static final SortComparator2 CATEGORY_ORDER = new SortComparator2(1);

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
                if (!Intrinsics.a(a.second, GroceryList2.DEFAULT_ID)) {
                    if (!Intrinsics.a(a.second, GroceryList2.DEFAULT_NAME)) {
                        // Only a is known to be non-default here, so a default b must come first.
                        if (Intrinsics.a(b.second, GroceryList2.DEFAULT_ID) || Intrinsics.a(b.second, GroceryList2.DEFAULT_NAME)) {
                            return 1;
                        }
                        result = eb.f_2.H((String) a.first, (String) b.first, true);
                    }
                    return result;
                }
                break;
            default:
                a9.d_2 a2 = (a9.d_2) o1;
                a9.d_2 b2 = (a9.d_2) o2;
                // Ties on the first field fall back to comparing field b.
                int categoryComparison = a2.a.compareTo(b2.a);
                return categoryComparison == 0 ? f9.m_2.b(a2.b, b2.b) : categoryComparison;
        }
        return result;
    }
}
