// Cut from src/main/java/app/grocery/core/SortComparator2.java: mode 1: Firestore reference comparator (library comparator, no app caller)

            default:
                a9.d_2 a2 = (a9.d_2) o1;
                a9.d_2 b2 = (a9.d_2) o2;
                // Ties on the first field fall back to comparing field b.
                int categoryComparison = a2.a.compareTo(b2.a);
                return categoryComparison == 0 ? f9.m_2.b(a2.b, b2.b) : categoryComparison;

// Cut from src/main/java/app/grocery/core/SortComparator2.java: the mode 1 constant (no caller)

    public static final SortComparator2 CATEGORY_ORDER = new SortComparator2(1);
