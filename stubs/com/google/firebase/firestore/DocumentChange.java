// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

/**
 * Lacks the SDK's getOldIndex and getNewIndex.
 */
public class DocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The document after the change; for REMOVED, its last data before removal. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
