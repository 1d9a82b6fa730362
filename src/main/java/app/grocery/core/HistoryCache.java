/*
 * Keeps, for each item name, the category and clock time at which the item was last seen, and
 * turns that history into bucketed Firestore field maps. Category and item callbacks update the
 * entries and raise the dirty flag. bucketEntries splits all entries across bucketCount maps keyed
 * by Database.binKey("H", i) and marks expired entries for deletion. evictOldest then trims any of
 * those maps that holds too many fields. evictOldest looks names up in entries, so it expects the
 * maps that bucketEntries built from this cache.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.HistoryEntry;

import clock.AppClock;
import com.google.firebase.firestore.FieldValue;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HistoryCache implements CategoryManager.CategoryListener, GroceryList.ItemCallback {
    /**
     * Raised whenever an item is added, replaced or moved to another category; nothing here clears
     * it.
     */
    public boolean dirty;
    public final Map<String, HistoryEntry> entries = new HashMap();

    public HistoryCache() {
    }

    @Override
    public void onCategoryAdded(Category.CategoryId c) {
        Intrinsics.checkNotNullParameter(c, "c");
    }

    @Override
    public void onCategoryRemoved(Category.CategoryId c) {
        Intrinsics.checkNotNullParameter(c, "c");
        for (String key : this.entries.keySet()) {
            HistoryEntry entry = this.entries.get(key);
            if (entry != null && Intrinsics.areEqual(entry.getCategory(), c)) {
                // Items whose category was removed fall back to the default category instead of
                // being dropped.
                entry.setCategory(CategoryManager.DEFAULT_CATEGORY_ID);
                this.dirty = true;
            }
        }
    }

    @Override
    public boolean onItem(String name, Category.CategoryId category) {
        Intrinsics.checkNotNullParameter(name, "item");
        Intrinsics.checkNotNullParameter(category, "category");
        boolean isNew = !this.entries.containsKey(name);
        int now = AppClock.clock.now();
        HistoryEntry existing;
        // An entry is rewritten when the name is new, the category changed, or the stored time
        // differs from now, so a repeat call with the same category and the same clock value
        // leaves dirty untouched.
        if (isNew || (existing = this.entries.get(name)) == null || !Intrinsics.areEqual(category, existing.getCategory()) || existing.getTime() != now) {
            entries.put(name, new HistoryEntry(category, now));
            this.dirty = true;
        }
        // True only for a name not seen before; updating a known item returns false.
        return isNew;
    }

    /** Points a known item at another category. */
    public final void setCategory(String name, Category.CategoryId category) {
        HistoryEntry entry = this.entries.get(name);
        // Unknown names are ignored, so this never adds an entry.
        if (entry != null && !category.equals(entry.getCategory())) {
            entry.setCategory(category);
            this.dirty = true;
        }
    }

    // Entries older than expiredDiff are marked for deletion and dropped locally
    public final Map<String, Map<String, Object>> bucketEntries(long expiredDiff, int bucketCount) {
        Map<String, Map<String, Object>> buckets = new HashMap<>();
        for (int i = 0; i < bucketCount; i++) {
            buckets.put(Database.binKey("H", i), new HashMap());
        }
        Set<String> toRemove = new HashSet<>();
        for (Map.Entry<String, HistoryEntry> e : this.entries.entrySet()) {
            String key = e.getKey();
            HistoryEntry entry = e.getValue();
            // With 4 buckets, a hash of 10 gives 10 % 4 = 2, and a hash of -7 gives -3, which abs
            // turns into 3, so indices stay in 0..bucketCount-1. A bucketCount of 0 throws
            // ArithmeticException here.
            int bucket = Math.abs(key.hashCode() % bucketCount);
            Map<String, Object> items = buckets.get(Database.binKey("H", bucket));
            if (items != null) {
                if (AppClock.clock.now() - entry.getTime() > expiredDiff) {
                    // Expired entries get the FieldValue.delete() marker in place of their data, so the
                    // stored field can be removed too.
                    items.put(Database.encodeKey(key), FieldValue.delete());
                    toRemove.add(key);
                } else {
                    items.put(Database.encodeKey(key), entry.toJSON());
                }
            }
        }
        // Removal waits until the loop ends, because removing from entries while iterating its
        // entry set would throw ConcurrentModificationException.
        for (String key : toRemove) {
            this.entries.remove(key);
        }
        return buckets;
    }

    public final void evictOldest(Map<String, ? extends Map<String, Object>> buckets, long maxSize, long maxDiff, int bucketCount) {
        for (int bucket = 0; bucket < bucketCount; bucket++) {
            Map<String, Object> items = buckets.get(Database.binKey("H", bucket));
            if (items != null && items.size() > maxSize) {
                List<Pair<Integer, String>> ordered = new ArrayList<>(items.size());
                Set<String> encodedKeys = items.keySet();
                Iterator<String> it = encodedKeys.iterator();
                while (it.hasNext()) {
                    String encodedKey = it.next();
                    String key = Database.decodeKey(encodedKey);
                    HistoryEntry entry = this.entries.get(key);
                    if (entry != null) {
                        int diff = AppClock.clock.now() - entry.getTime();
                        // Only entries younger than maxDiff are ranked; fields for older or
                        // unknown names stay in the bucket untouched.
                        if (diff < maxDiff) {
                            ordered.add(new Pair<>(Integer.valueOf(diff), key));
                        }
                    }
                }
                Collections.sort(ordered, new PairComparator());
                // Delete entries from the end of the sorted list down to index maxSize
                for (int i = ordered.size() - 1; maxSize <= i; i--) {
                    Pair<Integer, String> ranked = ordered.get(i);
                    String key = ranked.second;
                    String firestoreKey = Database.encodeKey(key);
                    items.put(firestoreKey, FieldValue.delete());
                    this.entries.remove(key);
                }
            }
        }
    }
}
