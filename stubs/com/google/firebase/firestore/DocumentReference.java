// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public String getId() {
        return InProcessStore.lastSegment(path);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(InProcessStore.child(path, collectionPath, false));
    }

    public Task<Void> set(Object data) {
        return set(data, SetOptions.OVERWRITE);
    }

    public Task<Void> set(Object data, SetOptions options) {
        return InProcessStore.commit(Collections.singletonList(write(this, data, options)));
    }

    /** Fields are dotted paths; the document must exist (else the task fails with NOT_FOUND). */
    public Task<Void> update(Map<String, Object> data) {
        return InProcessStore.commit(Collections.singletonList(update(this, data)));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new HashMap<>();
        data.put(field, value);
        // An odd number of trailing arguments throws ArrayIndexOutOfBoundsException on the last
        // name, where Firestore throws IllegalArgumentException.
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(data);
    }

    public Task<Void> delete() {
        return InProcessStore.commit(Collections.singletonList(
                new InProcessStore.Write(path, InProcessStore.DELETE, null)));
    }

    public Task<DocumentSnapshot> get() {
        // The task is already complete and reads the store directly, whereas Firestore's get()
        // completes later.
        return Tasks.forResult(new DocumentSnapshot(path, InProcessStore.read(path), new SnapshotMetadata(false, false)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return new InProcessStore.DocumentWatch(path, listener).start();
    }

    static InProcessStore.Write write(DocumentReference ref, Object data, SetOptions options) {
        if (options.fields != null) {
            Map<String, Object> picked = new HashMap<>();
            for (String field : options.fields) {
                // A dotted name such as "a.b" is looked up here as one top-level key and throws,
                // while Firestore's mergeFields reads it as a nested field path.
                if (!((Map<?, ?>) data).containsKey(field)) {
                    throw new IllegalArgumentException("Field '" + field + "' is specified in your field mask but not in your input data.");
                }
                picked.put(field, ((Map<?, ?>) data).get(field));
            }
            return new InProcessStore.Write(ref.path, InProcessStore.MERGE_FIELDS, InProcessStore.dataOf(picked, true));
        }
        return new InProcessStore.Write(ref.path, options.merge ? InProcessStore.MERGE : InProcessStore.SET,
                InProcessStore.dataOf(data, options.merge));
    }

    static InProcessStore.Write update(DocumentReference ref, Map<String, Object> data) {
        return new InProcessStore.Write(ref.path, InProcessStore.UPDATE, InProcessStore.dataOf(data, true));
    }
}
