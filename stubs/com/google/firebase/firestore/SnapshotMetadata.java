// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

/**
 * The store is the server, so nothing comes from a cache. As in the SDK, events caused by this
 * client's own writes report pending writes (there is no later acknowledgement event).
 */
public class SnapshotMetadata {
    private final boolean hasPendingWrites;
    private final boolean isFromCache;

    SnapshotMetadata(boolean hasPendingWrites, boolean isFromCache) {
        this.hasPendingWrites = hasPendingWrites;
        this.isFromCache = isFromCache;
    }

    public boolean hasPendingWrites() {
        return hasPendingWrites;
    }

    public boolean isFromCache() {
        return isFromCache;
    }
}
