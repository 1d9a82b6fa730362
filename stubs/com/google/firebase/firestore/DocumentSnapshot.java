// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import java.util.Map;

/** One document as read: its fields (null when it does not exist) and metadata. */
public class DocumentSnapshot {
    private final String path;
    final Map<String, Object> data;
    private final SnapshotMetadata metadata;

    DocumentSnapshot(String path, Map<String, Object> data, SnapshotMetadata metadata) {
        this.path = path;
        this.data = data;
        this.metadata = metadata;
    }

    public boolean exists() {
        return data != null;
    }

    /** A fresh copy of the fields, or null when the document does not exist. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) InProcessStore.copy(data);
    }

    /** The value at a field path such as "a" or "a.b", or null when absent. */
    public Object get(String field) {
        return InProcessStore.copy(field(data, field));
    }

    public String getString(String field) {
        return typed(field, String.class);
    }

    public Long getLong(String field) {
        Number value = typed(field, Number.class);
        return value == null ? null : value.longValue();
    }

    public String getId() {
        return InProcessStore.lastSegment(path);
    }

    public DocumentReference getReference() {
        return new DocumentReference(path);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    private <T> T typed(String field, Class<T> type) {
        Object value = get(field);
        if (value != null && !type.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + type.getName());
        }
        return type.cast(value);
    }

    static Object field(Map<String, Object> data, String field) {
        Object value = data;
        // An empty segment, as in a..b, gives null here; the SDK throws IllegalArgumentException.
        for (String part : field.split("\\.", -1)) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }
}
