/*
 * Registry of a_2 converters grouped under string keys, with list a keeping the keys in first-use
 * order. a(key) registers a key and returns its handler list for the caller to fill, and b scans
 * every key in that order to collect distinct output classes. Both methods lock on the instance.
 */
package l3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import u2.j_2;

public class d_2 {
    public final List<String> a = new ArrayList<>();
    public final Map<String, List<a_2<?, ?>>> b = new HashMap<>();

    /**
     * Adds the key once and creates its list on first use; the stored list itself is returned, so
     * later additions land in the registry but happen outside this lock.
     */
    public final synchronized List<a_2<?, ?>> a(String key) {
        if (!a.contains(key)) {
            a.add(key);
        }
        List<a_2<?, ?>> handlers = b.get(key);
        if (handlers == null) {
            handlers = new ArrayList<>();
            b.put(key, handlers);
        }
        return handlers;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> b(Class<T> fromType, Class<R> toType) {
        List<Class<R>> result = new ArrayList<>();
        // Output types come back in the order their handlers are found, and the contains check
        // drops repeats.
        for (String key : a) {
            List<a_2<?, ?>> handlers = b.get(key);
            if (handlers == null) {
                continue;
            }
            for (a_2<?, ?> handler : handlers) {
                if (handler.a(fromType, toType)) {
                    Class<R> outputType = (Class<R>) handler.b;
                    if (!result.contains(outputType)) {
                        result.add(outputType);
                    }
                }
            }
        }
        return result;
    }

    public static class a_2<T, R> {
        public final Class<T> a;
        public final Class<R> b;
        public final j_2<T, R> c;

        public a_2(Class<T> inputType, Class<R> outputType, j_2<T, R> transform) {
            this.a = inputType;
            this.b = outputType;
            this.c = transform;
        }

        /**
         * Matches when candidateInput is a subtype of a and b is a subtype of requestedOutput;
         * e.g. a handler from Object to String matches (Integer, CharSequence).
         */
        public boolean a(Class<?> candidateInput, Class<?> requestedOutput) {
            return a.isAssignableFrom(candidateInput)
                            && requestedOutput.isAssignableFrom(b);
        }
    }
}
