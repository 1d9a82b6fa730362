/*
 * Returns the k_2 handler of the first entry whose class accepts a given data class, scanning in
 * list order under the instance lock.
 */
package l3;

import java.util.ArrayList;
import java.util.List;

import u2.k_2;

public class e_2 {
    public final List<a_2<?>> a = new ArrayList<>();

    public synchronized <Z> k_2<Z> a(Class<Z> dataClass) {
        for (int i = 0, count = a.size(); i < count; ++i) {
            a_2<?> entry = a.get(i);
            // First match wins, so an earlier supertype entry hides a later, more specific one;
            // null when nothing matches.
            if (entry.a.isAssignableFrom(dataClass)) {
                @SuppressWarnings("unchecked")
                k_2<Z> handler = (k_2<Z>) entry.b;
                return handler;
            }
        }
        return null;
    }

    public static final class a_2<T> {
        public final Class<T> a;
        public final k_2<T> b;

        public a_2(Class<T> type, k_2<T> handler) {
            this.a = type;
            this.b = handler;
        }
    }
}
