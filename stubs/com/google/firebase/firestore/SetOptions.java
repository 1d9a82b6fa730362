// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import java.util.Arrays;
import java.util.List;

/**
 * merge(): set() changes only the given fields (nested maps field by field) and keeps the rest.
 * mergeFields(fields): set() writes only the named top-level fields, each replaced whole.
 */
public final class SetOptions {
    static final SetOptions OVERWRITE = new SetOptions(false, null);
    private static final SetOptions MERGE_ALL = new SetOptions(true, null);

    final boolean merge;
    /** The fields of mergeFields(), else null. */
    final List<String> fields;

    private SetOptions(boolean merge, List<String> fields) {
        this.merge = merge;
        this.fields = fields;
    }

    public static SetOptions merge() {
        return MERGE_ALL;
    }

    public static SetOptions mergeFields(String... fields) {
        return new SetOptions(true, Arrays.asList(fields));
    }
}
