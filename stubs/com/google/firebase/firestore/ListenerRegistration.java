// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Stops the listener: no event is delivered after this call. */
    void remove();
}
