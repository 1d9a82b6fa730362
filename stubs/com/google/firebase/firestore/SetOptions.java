// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

/** merge(): set() changes only the given fields (nested maps field by field) and keeps the rest. */
public final class SetOptions {
    static final SetOptions OVERWRITE = new SetOptions(false);
    private static final SetOptions MERGE_ALL = new SetOptions(true);

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    public static SetOptions merge() {
        return MERGE_ALL;
    }
}
