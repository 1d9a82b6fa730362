/*
 * Tracks document keys whose references may have changed during a batch, then on commit deletes
 * from the LocalStore's document cache each recorded key that isPending no longer finds
 * referenced. The three fields are plain Objects that each method casts for its own role: for
 * tracking, owner is a LocalStore and changes a Set; createItem reads owner as a FieldMask,
 * listener as ObjectData and changes as a List; insertSorted treats listener, changes and owner as
 * three parallel lists. Tracking calls must run in the order reset, then add, remove, toggle or
 * onMoved, then commit, because commit leaves changes null.
 */
package app.view;

import app.device.DocumentCache;
import app.device.KeyReference;
import app.device.LocalStore;
import app.device.PendingQueue;
import app.device.ReferenceTracker;
import app.device.ShareAdapter;
import app.device.TargetInfo;

import androidx.appcompat.widget.c0_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Tracks keys whose references changed and removes unreferenced ones on commit.
 */
public class PendingChanges implements ReferenceTracker {
    /**
     * Either a c0_2 set through setListener and consulted by isPending, or ObjectData or a label
     * list in the other roles.
     */
    public Object listener;
    public final  Object owner;
    public Object changes;

    /**
     * Stores the objects as given, so the caller fixes the role; for createItem, for example,
     * owner is a FieldMask or null and changes a List.
     */
    public PendingChanges(Object listener, Object owner, Object changes) {
        this.listener = listener;
        this.owner = owner;
        this.changes = changes;
    }

    /**
     * Three empty lists suit insertSorted, which indexes changes and owner by positions of
     * listener and so needs them at least as long.
     */
    public PendingChanges() {
        super();
        this.listener =  new ArrayList();
        this.owner =  new ArrayList();
        this.changes =  new ArrayList();
    }

    @Override
    public void setListener(final c0_2 value) {
        this.listener = value;
    }

    @Override
    public long getPriority() {
        return -1L;
    }

    /**
     * Tracking role: listener and changes start null, so reset must run before any key is
     * recorded.
     */
    public PendingChanges(final LocalStore owner) {
        super();
        this.owner = owner;
    }

    /**
     * Toggle
     * @param tag removed from the changes if still pending, added otherwise
     */
    @Override
    public void toggle(final model.DocumentKey tag) {
        // isPending picks the direction: a key still referenced is taken out of changes, an
        // unreferenced one is put in for commit to check.
        if (this.isPending(tag)) {
            ((Set<model.DocumentKey>)this.changes).remove(tag);
        }
        else {
            ((Set<model.DocumentKey>)this.changes).add(tag);
        }
    }

    /**
     * @param tag
     * @return whether the key is still referenced somewhere
     */
    public boolean isPending(final model.DocumentKey tag) {
        // Checks run in the order share adapter references, queue indexes, then the optional
        // listener; the first hit returns true and skips the rest.
        if (((LocalStore)this.owner).shareAdapter.references.contains(tag)) {
            return true;
        }
        if (this.isInUse(tag)) {
            return true;
        }
        final c0_2 listener = (c0_2) this.listener;
        // With no listener set, only the first two checks count.
        return listener != null && listener.c(tag);
    }

    /**
     * @param tag
     * @return whether any queue holds the key
     */
    public boolean isInUse(final model.DocumentKey tag) {
        // Scans the index of every queue and returns on the first that holds the key; with no
        // queues, or none holding it, the result is false.
        final Iterator<PendingQueue> iterator = ((LocalStore)this.owner).queues.values().iterator();
        while (iterator.hasNext()) {
            final PendingQueue queue = iterator.next();
            Objects.requireNonNull(queue);
            // iteratorFrom starts at this probe with id 0, and only the single next entry is
            // compared; a match on its key counts as the queue holding the tag.
            final KeyReference reference = new KeyReference(tag, 0);
            final Iterator<Map.Entry<KeyReference, Void>> entries = queue.index.entries.iteratorFrom(reference);
            final boolean found = entries.hasNext() && entries.next().getKey().key.equals(tag);
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add
     * @param tag
     */
    @Override
    public void add(final model.DocumentKey tag) {
        ((Set<model.DocumentKey>)this.changes).add(tag);
    }

    /**
     * @param tag
     */
    @Override
    public void force(final model.DocumentKey tag) {
        ((Set<model.DocumentKey>)this.changes).add(tag);
    }

    /**
     * Remove
     * @param tag
     */
    @Override
    public void remove(final model.DocumentKey tag) {
        ((Set<model.DocumentKey>)this.changes).remove(tag);
    }

    /**
     * Opens a new batch with an empty HashSet; needed after commit or the LocalStore constructor,
     * both of which leave changes null.
     */
    @Override
    public void reset() {
        this.changes = new HashSet();
    }

    /* Handle moved items */
    @Override
    public void onMoved(TargetInfo idkQuestionMark) {
        // Every key the target references is recorded before those references are dropped, so
        // commit can later delete keys that only this target held.
        final ShareAdapter adapter = ((LocalStore)this.owner).shareAdapter;
        final int targetId = idkQuestionMark.targetId;
        Iterator iterator = adapter.references.keysFor(targetId).iterator();
        while (true) {
            collection.KeySet.KeyIterator keys = (collection.KeySet.KeyIterator) iterator;
            if (! keys.hasNext()) break;
            final model.DocumentKey key = (model.DocumentKey)keys.next();
            ((Set<model.DocumentKey>)this.changes).add(key);
        }
        // Clearing comes after the copy; removing the target's references first would leave
        // keysFor with nothing to record.
        adapter.entries.remove(idkQuestionMark.query);
        adapter.references.removeAll(idkQuestionMark.targetId);
    }

    /**
     * Removes every changed key that is no longer pending.
     */
    @Override
    public void commit() {
        // Each key is checked again at commit time, so a key recorded earlier but referenced again
        // since is kept.
        final DocumentCache store = ((LocalStore)this.owner).documentCache;
        for (final model.DocumentKey key : (Set<model.DocumentKey>)this.changes) {
            if (this.isPending(key)) {
                continue;
            }
            store.removeEntry(key);
        }
        // Ends the batch; reset must come before the next add, toggle or commit.
        this.changes = null;
    }


    //====================================
    // CREATE
    //====================================

    public mutation.Mutation createItem(final model.DocumentKey tag, final mutation.Precondition precondition) {
        // A present mask yields a masked mutation and a null one a full mutation; both get the
        // listener's data and the list held in changes.
        final mutation.FieldMask mask = (mutation.FieldMask)this.owner;
        if (mask != null) {
            return new mutation.MaskedMutation(tag, (model.ObjectData)this.listener, mask, precondition, (List)this.changes);
        }
        return new mutation.FullMutation(tag, (model.ObjectData)this.listener, precondition, (List)this.changes);
    }

    /**
     * Inserts the label ordered by the first value, then by the second.
     * @param s
     * @param first
     * @param second
     * @return this
     */
    public PendingChanges insertSorted(final String s, final double first, final double second) {
        // Finds the first slot whose stored pair sorts after the new one; a pair equal on both
        // values goes after the existing entries. Example: firsts [1, 3] with seconds [0, 0] and a
        // new pair (3, 0) pass both slots, so index is 2.
        int index;
        for (index = 0; index < ((List<String>)this.listener).size(); ++index) {
            final double current = (double)((List<Double>)this.changes).get(index);
            final double currentSecond = (double)((List<Double>)this.owner).get(index);
            if (first < current || (current == first && second < currentSecond)) {
                break;
            }
        }
        ((List<String>)this.listener).add(index, s);
        ((List<Double>)this.changes).add(index, first);
        ((List<Double>)this.owner).add(index, second);
        // All three lists gained an entry at the same index, so they stay parallel; returning this
        // allows chained inserts.
        return this;
    }
}
