// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(String path) {
        super(path, new ArrayList<>(), -1);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(InProcessStore.child(path, documentPath, true));
    }

    /** A new document with a random 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    /** Writes data to a new document with a random id; the task gives its reference. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        ref.set(data);
        // Complete at once here; the SDK waits for the server's acknowledgement.
        return Tasks.forResult(ref);
    }
}
