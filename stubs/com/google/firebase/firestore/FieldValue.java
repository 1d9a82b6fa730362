// Stand-in for Firebase Firestore (not served here): in-process document store.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/** Sentinels applied by the store when a write lands. */
public abstract class FieldValue {
    /**
     * Only delete, arrayUnion and arrayRemove; the SDK also offers serverTimestamp and increment.
     */
    private static final Delete DELETE = new Delete();

    FieldValue() {
    }

    /** Removes the field (update(), or set() with SetOptions.merge()). */
    public static FieldValue delete() {
        return DELETE;
    }

    /** Adds each element not already in the field's array (a missing or non-array field becomes one). */
    public static FieldValue arrayUnion(Object... elements) {
        List<Object> list = new ArrayList<>();
        for (Object element : elements) {
            list.add(InProcessStore.normalize(element, false));
        }
        return new ArrayUnion(list);
    }

    /** Removes every instance of each element from the field's array (a missing or non-array field becomes an empty one). */
    public static FieldValue arrayRemove(Object... elements) {
        List<Object> list = new ArrayList<>();
        for (Object element : elements) {
            list.add(InProcessStore.normalize(element, false));
        }
        return new ArrayRemove(list);
    }

    static final class Delete extends FieldValue {
    }

    static final class ArrayUnion extends FieldValue {
        final List<Object> elements;

        ArrayUnion(List<Object> elements) {
            this.elements = elements;
        }
    }

    static final class ArrayRemove extends FieldValue {
        final List<Object> elements;

        ArrayRemove(List<Object> elements) {
            this.elements = elements;
        }
    }
}
