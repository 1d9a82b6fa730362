/*
 * Orders pairs by the natural ordering of their first value only. The second value is ignored, so
 * pairs with equal first values compare as equal.
 */
package app.grocery.core;

import java.util.Comparator;

public final class PairComparator<A extends Comparable<? super A>, B extends Comparable<? super B>> implements Comparator<Pair<A, B>> {

    @Override
    public final int compare(Pair<A, B> t1, Pair<A, B> t2) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(t1, "t1");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(t2, "t2");
        return t1.first.compareTo(t2.first);
    }
}
