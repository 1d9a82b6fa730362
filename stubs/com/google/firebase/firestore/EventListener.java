// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

public interface EventListener<T> {
    /** Called on the main thread with a snapshot, or with an error and a null value. */
    void onEvent(T value, FirebaseFirestoreException error);
}
