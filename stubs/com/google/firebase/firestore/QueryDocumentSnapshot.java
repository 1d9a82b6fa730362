// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import java.util.Map;

/** A document in a query result: it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String path, Map<String, Object> data, SnapshotMetadata metadata) {
        super(path, data, metadata);
    }
}
