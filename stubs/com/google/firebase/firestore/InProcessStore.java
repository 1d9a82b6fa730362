// Stand-in for Firebase Firestore (not served here): in-process document store.
// The process-wide store behind the public classes: documents by path, atomic commits, and the
// snapshot listeners, whose events are posted to the main looper as the real SDK delivers them.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class InProcessStore {
    static final int SET = 0, MERGE = 1, UPDATE = 2, DELETE = 3, MERGE_FIELDS = 4;

    /** One write; its data is already checked and copied (FieldValues are still in it). */
    static final class Write {
        final String path;
        final int kind;
        final Map<String, Object> data;

        Write(String path, int kind, Map<String, Object> data) {
            this.path = path;
            this.kind = kind;
            this.data = data;
        }
    }

    private static final Object LOCK = new Object();
    /** Document path -> fields. A stored map is never changed in place, only replaced. */
    private static final TreeMap<String, Map<String, Object>> DOCS = new TreeMap<>();
    private static final List<Watch> WATCHES = new ArrayList<>();

    private InProcessStore() {
    }

    static String child(String parent, String relative, boolean wantDocument) {
        String path = parent.isEmpty() ? relative : parent + "/" + relative;
        int segments = path.split("/", -1).length;
        if (relative.isEmpty() || path.startsWith("/") || path.endsWith("/") || path.contains("//")
                || (segments % 2 == 0) != wantDocument) {
            throw new IllegalArgumentException("Invalid " + (wantDocument ? "document" : "collection")
                    + " reference: " + path + " has " + segments + " segments");
        }
        return path;
    }

    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Checks and copies user data into the stored form: ints become Long, floats Double. */
    static Object normalize(Object value, boolean allowDelete) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Date || value instanceof FieldValue.ArrayUnion
                || value instanceof FieldValue.ArrayRemove) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof FieldValue.Delete && allowDelete) {
            return value;
        }
        if (value instanceof FieldValue.Delete) {
            throw new IllegalArgumentException("FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
        }
        if (value instanceof Map) {
            return dataOf(value, allowDelete);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                if (o instanceof FieldValue) {
                    throw new IllegalArgumentException("FieldValues are not supported inside arrays");
                }
                // A list inside a list is accepted and stored here, while Firestore rejects nested
                // arrays in set() and update() data with an IllegalArgumentException.
                list.add(normalize(o, false));
            }
            return list;
        }
        // Values that Firestore also accepts, such as GeoPoint, Timestamp, Blob, DocumentReference
        // and plain Java objects converted through its class mapper, reach this line and throw.
        throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
    }

    static Map<String, Object> dataOf(Object data, boolean allowDelete) {
        if (!(data instanceof Map)) {
            // set() with a plain Java object fails here because only a Map is taken, whereas
            // Firestore converts such an object into fields.
            throw new IllegalArgumentException("Provided data must be a Map, got " + data);
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
            out.put((String) e.getKey(), normalize(e.getValue(), allowDelete));
        }
        return out;
    }

    /** Deep copy, so callers never hold the stored maps and lists. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                out.add(copy(o));
            }
            return out;
        }
        return value;
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /** Merges src into target: nested maps field by field; FieldValue.delete() removes. */
    @SuppressWarnings("unchecked")
    private static void mergeInto(Map<String, Object> target, Map<String, Object> src) {
        for (Map.Entry<String, Object> e : src.entrySet()) {
            Object value = e.getValue();
            Object old = target.get(e.getKey());
            if (value instanceof FieldValue.Delete) {
                target.remove(e.getKey());
            } else if (value instanceof Map && !((Map<?, ?>) value).isEmpty()) {
                Map<String, Object> nested = old instanceof Map ? (Map<String, Object>) copy(old) : new HashMap<>();
                mergeInto(nested, (Map<String, Object>) value);
                target.put(e.getKey(), nested);
            } else {
                target.put(e.getKey(), resolve(value, old));
            }
        }
    }

    /** The value stored when value is written over old (arrayUnion adds what is missing, arrayRemove takes out). */
    @SuppressWarnings("unchecked")
    private static Object resolve(Object value, Object old) {
        if (value instanceof FieldValue.ArrayUnion) {
            List<Object> list = old instanceof List ? (List<Object>) copy(old) : new ArrayList<>();
            for (Object element : ((FieldValue.ArrayUnion) value).elements) {
                boolean present = false;
                for (Object o : list) {
                    present |= valuesEqual(o, element);
                }
                if (!present) {
                    list.add(copy(element));
                }
            }
            return list;
        }
        if (value instanceof FieldValue.ArrayRemove) {
            List<Object> list = old instanceof List ? (List<Object>) copy(old) : new ArrayList<>();
            for (Object element : ((FieldValue.ArrayRemove) value).elements) {
                list.removeIf(o -> valuesEqual(o, element));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            mergeInto(out, (Map<String, Object>) value);
            return out;
        }
        return copy(value);
    }

    /** The document after the write, or null when it is deleted. Update keys are dotted paths; mergeFields keys are fields. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> apply(Map<String, Object> old, Write w) {
        if (w.kind == DELETE) {
            return null;
        }
        Map<String, Object> doc = w.kind == SET || old == null ? new HashMap<>() : (Map<String, Object>) copy(old);
        if (w.kind != UPDATE && w.kind != MERGE_FIELDS) {
            mergeInto(doc, w.data);
            return doc;
        }
        for (Map.Entry<String, Object> e : w.data.entrySet()) {
            String[] parts = e.getKey().split("\\.", -1);
            Map<String, Object> parent = doc;
            for (int i = 0; i < parts.length - 1; i++) {
                if (!(parent.get(parts[i]) instanceof Map)) {
                    parent.put(parts[i], new HashMap<String, Object>());
                }
                parent = (Map<String, Object>) parent.get(parts[i]);
            }
            String leaf = parts[parts.length - 1];
            if (e.getValue() instanceof FieldValue.Delete) {
                parent.remove(leaf);
            } else {
                parent.put(leaf, resolve(e.getValue(), parent.get(leaf)));
            }
        }
        return doc;
    }

    static Map<String, Object> read(String path) {
        synchronized (LOCK) {
            return DOCS.get(path);
        }
    }

    /** Applies the writes all together, or none when an update finds no document. */
    static Task<Void> commit(List<Write> writes) {
        synchronized (LOCK) {
            Map<String, Boolean> exists = new HashMap<>();
            for (Write w : writes) {
                Boolean known = exists.get(w.path);
                if (w.kind == UPDATE && !(known != null ? known : DOCS.containsKey(w.path))) {
                    return Tasks.forException(new FirebaseFirestoreException(
                            "No document to update: " + w.path, FirebaseFirestoreException.Code.NOT_FOUND));
                }
                exists.put(w.path, w.kind != DELETE);
            }
            for (Write w : writes) {
                Map<String, Object> doc = apply(DOCS.get(w.path), w);
                if (doc == null) {
                    DOCS.remove(w.path);
                } else {
                    DOCS.put(w.path, doc);
                }
            }
            for (Watch watch : new ArrayList<>(WATCHES)) {
                if (watch.started) {
                    watch.refresh(exists.keySet());
                }
            }
        }
        // The returned task is already complete, and a failed update fails at once. Firestore
        // completes a write task only after the server acknowledges the write.
        return Tasks.forResult(null);
    }

    /** Documents of the query's collection that pass its filters, by id, up to its limit. */
    static LinkedHashMap<String, Map<String, Object>> run(Query query) {
        synchronized (LOCK) {
            LinkedHashMap<String, Map<String, Object>> result = new LinkedHashMap<>();
            String prefix = query.path + "/";
            for (Map.Entry<String, Map<String, Object>> e : DOCS.tailMap(prefix, false).entrySet()) {
                String id = e.getKey().substring(Math.min(prefix.length(), e.getKey().length()));
                if (!e.getKey().startsWith(prefix) || query.limit >= 0 && result.size() >= query.limit) {
                    break;
                }
                if (id.indexOf('/') < 0 && query.matches(e.getValue())) {
                    result.put(id, e.getValue());
                }
            }
            return result;
        }
    }

    /** The snapshot of after, with the changes since before; written marks pending writes. */
    static QuerySnapshot querySnapshot(Query query, Map<String, Map<String, Object>> before,
                                       Map<String, Map<String, Object>> after, Set<String> written) {
        boolean pending = false;
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, new QueryDocumentSnapshot(
                        query.path + "/" + e.getKey(), e.getValue(), new SnapshotMetadata(false, false))));
            }
        }
        for (Map.Entry<String, Map<String, Object>> e : after.entrySet()) {
            String path = query.path + "/" + e.getKey();
            pending |= written.contains(path);
            QueryDocumentSnapshot doc = new QueryDocumentSnapshot(path, e.getValue(),
                    new SnapshotMetadata(written.contains(path), false));
            docs.add(doc);
            Map<String, Object> old = before.get(e.getKey());
            if (old == null) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
            } else if (old != e.getValue() && !old.equals(e.getValue())) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
            }
        }
        return new QuerySnapshot(docs, changes, new SnapshotMetadata(pending, false));
    }

    /**
     * A registered snapshot listener. Its first snapshot is taken on the main looper, so it already
     * holds writes made right after registering (as in the SDK); after that, refresh runs under the
     * store lock after each commit.
     */
    abstract static class Watch implements ListenerRegistration {
        volatile boolean active = true;
        boolean started;

        /** written is null for the first snapshot, else the paths the commit wrote. */
        abstract void refresh(Set<String> written);

        final <T> void deliver(EventListener<T> listener, T value) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active) {
                    listener.onEvent(value, null);
                }
            });
        }

        final Watch start() {
            synchronized (LOCK) {
                WATCHES.add(this);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (LOCK) {
                    if (active) {
                        started = true;
                        refresh(null);
                    }
                }
            });
            return this;
        }

        @Override
        public void remove() {
            synchronized (LOCK) {
                active = false;
                WATCHES.remove(this);
            }
        }
    }

    static final class DocumentWatch extends Watch {
        private final String path;
        private final EventListener<DocumentSnapshot> listener;
        private Map<String, Object> last;

        DocumentWatch(String path, EventListener<DocumentSnapshot> listener) {
            this.path = path;
            this.listener = listener;
        }

        @Override
        void refresh(Set<String> written) {
            Map<String, Object> now = DOCS.get(path);
            if (written != null && (!written.contains(path) || (now == null ? last == null : now.equals(last)))) {
                return;
            }
            last = now;
            deliver(listener, new DocumentSnapshot(path, now, new SnapshotMetadata(written != null, false)));
        }
    }

    static final class QueryWatch extends Watch {
        private final Query query;
        private final EventListener<QuerySnapshot> listener;
        private Map<String, Map<String, Object>> last = new LinkedHashMap<>();

        QueryWatch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        @Override
        void refresh(Set<String> written) {
            LinkedHashMap<String, Map<String, Object>> now = run(query);
            QuerySnapshot snapshot = querySnapshot(query, last, now, written == null ? new HashSet<>() : written);
            last = now;
            if (written == null || !snapshot.getDocumentChanges().isEmpty()) {
                deliver(listener, snapshot);
            }
        }
    }
}
