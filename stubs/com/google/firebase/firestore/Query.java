// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Documents of one collection, filtered, in document id order, optionally limited. */
public class Query {
    final String path;
    final List<Filter> filters;
    final long limit;

    static final class Filter {
        final String field;
        final Object value;
        final boolean arrayContains;

        Filter(String field, Object value, boolean arrayContains) {
            this.field = field;
            this.value = value;
            this.arrayContains = arrayContains;
        }
    }

    Query(String path, List<Filter> filters, long limit) {
        this.path = path;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, value, false);
    }

    public Query whereArrayContains(String field, Object value) {
        // Several array-contains filters may be chained here, whereas Firestore rejects a second
        // one in the same query with IllegalArgumentException.
        return where(field, value, true);
    }

    private Query where(String field, Object value, boolean arrayContains) {
        List<Filter> list = new ArrayList<>(filters);
        list.add(new Filter(field, InProcessStore.normalize(value, false), arrayContains));
        return new Query(path, list, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(path, filters, limit);
    }

    boolean matches(Map<String, Object> doc) {
        for (Filter filter : filters) {
            Object value = DocumentSnapshot.field(doc, filter.field);
            boolean ok = false;
            if (!filter.arrayContains) {
                // A whereEqualTo(field, null) filter never matches here, not even a field stored
                // as null, whereas Firestore returns the documents whose field is null.
                ok = value != null && InProcessStore.valuesEqual(value, filter.value);
            } else if (value instanceof List) {
                for (Object element : (List<?>) value) {
                    ok |= InProcessStore.valuesEqual(element, filter.value);
                }
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public Task<QuerySnapshot> get() {
        LinkedHashMap<String, Map<String, Object>> docs = InProcessStore.run(this);
        return Tasks.forResult(InProcessStore.querySnapshot(this, Collections.emptyMap(), docs, new HashSet<>()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return new InProcessStore.QueryWatch(this, listener).start();
    }
}
