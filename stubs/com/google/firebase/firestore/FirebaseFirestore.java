// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import java.util.ArrayList;

/** Entry point: one process-wide instance over the in-process store. */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // Always accepted; the SDK refuses after first use.
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(InProcessStore.child("", collectionPath, false));
    }

    public WriteBatch batch() {
        return new WriteBatch(new ArrayList<>());
    }
}
