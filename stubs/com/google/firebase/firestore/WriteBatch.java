// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.Map;

/** Writes collected in order and applied together on commit(). */
public class WriteBatch {
    private final List<InProcessStore.Write> writes;
    private boolean committed;

    WriteBatch(List<InProcessStore.Write> writes) {
        this.writes = writes;
    }

    public WriteBatch set(DocumentReference ref, Object data) {
        return set(ref, data, SetOptions.OVERWRITE);
    }

    public WriteBatch set(DocumentReference ref, Object data, SetOptions options) {
        return add(DocumentReference.write(ref, data, options));
    }

    public WriteBatch update(DocumentReference ref, Map<String, Object> data) {
        return add(DocumentReference.update(ref, data));
    }

    public WriteBatch delete(DocumentReference ref) {
        return add(new InProcessStore.Write(ref.path, InProcessStore.DELETE, null));
    }

    /** Applies every write, or none when an update finds no document (NOT_FOUND). */
    public Task<Void> commit() {
        checkOpen();
        committed = true;
        return InProcessStore.commit(writes);
    }

    private WriteBatch add(InProcessStore.Write write) {
        checkOpen();
        writes.add(write);
        return this;
    }

    private void checkOpen() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
    }
}
