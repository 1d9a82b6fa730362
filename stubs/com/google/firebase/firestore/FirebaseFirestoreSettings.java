// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

/** Kept as given; the in-process store has no disk cache to turn on or size. */
public final class FirebaseFirestoreSettings {
    private final boolean persistenceEnabled;
    private final long cacheSizeBytes;

    private FirebaseFirestoreSettings(Builder builder) {
        persistenceEnabled = builder.persistenceEnabled;
        cacheSizeBytes = builder.cacheSizeBytes;
    }

    public static final class Builder {
        private boolean persistenceEnabled = true;
        private long cacheSizeBytes = 100L * 1024 * 1024;

        public Builder setPersistenceEnabled(boolean value) {
            persistenceEnabled = value;
            return this;
        }

        public Builder setCacheSizeBytes(long value) {
            // Unchecked; the SDK rejects sub-1 MB sizes except unlimited.
            cacheSizeBytes = value;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(this);
        }
    }
}
