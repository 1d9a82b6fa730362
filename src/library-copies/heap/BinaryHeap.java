/*
 * Keeps nodes in an array-backed binary min-heap ordered by their compareTo. Each node is told its
 * current slot and owning heap, so it can later be removed by index. add appends at the end and
 * sifts up. setIndex removes any slot by moving the last node into it, then sifting whichever way
 * restores order. poll removes the root under the heap's monitor. swap is the one place that
 * exchanges occupied slots, and it rewrites both stored indexes so they stay in step with the
 * array.
 */
package heap;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public class BinaryHeap<T extends HeapNode & Comparable<? super T>> {
    /**
     * Count of live nodes; every slot at or beyond it is null.
     */
    private volatile int _size = 0;
    /**
     * Allocated lazily on the first add and null until then.
     */
    public T[] items;

    public final void add(T node) {
        node.setHeap(this);
        HeapNode[] arr = this.items;
        if (arr == null) {
            // Initial capacity is four; when full the array doubles, so the fifth add grows it
            // from 4 to 8 slots.
            arr = new HeapNode[4];
            this.items = (T[]) arr;
        } else {
            int sz = this._size;
            if (sz >= arr.length) {
                int newSize = sz * 2;
                Object[] objArr = arr;
                arr = (HeapNode[]) Arrays.copyOf(objArr, newSize);
                Intrinsics.checkNotNullExpressionValue(arr, "java.util.Arrays.copyOf(this, newSize)");
                this.items = (T[]) arr;
            }
        }
        // The new node takes slot _size and records that index; siftUp then moves it toward the
        // root while it is smaller than its parent.
        int i = this._size;
        this._size = i + 1;
        arr[i] = node;
        node.setIndex(i);
        siftUp(i);
    }

    public final boolean isEmpty() {
        return this._size == 0;
    }

    // Removes the node at index i, moving the last node into its place and restoring heap order.
    public final T setIndex(int i) {
        T[] ts = this.items;
        Intrinsics.checkNotNull(ts);
        // Precondition: i is below the size before the call. After the decrement, _size is the
        // index of the last node, and if i equals it the removed node is already last and nothing
        // is reordered.
        this._size--;
        loop0:
        if (i < this._size) {
            swap(i, this._size);
            // The parent of slot i is (i - 1) / 2; for example, slot 5 has parent 2. A node that
            // is smaller than its parent only needs to move up; otherwise it sifts down below.
            int p = (i - 1) / 2;
            if (i > 0) {
                HeapNode heapNode = ts[i];
                Intrinsics.checkNotNull(heapNode);
                Comparable comparable = (Comparable) heapNode;
                HeapNode heapNode2 = ts[p];
                Intrinsics.checkNotNull(heapNode2);
                if (comparable.compareTo(heapNode2) < 0) {
                    swap(i, p);
                    siftUp(p);
                    break loop0;
                }
            }
            while (true) {
                // The children of slot i are 2i+1 and 2i+2. The smaller child is picked, with ties
                // going to the left, and the loop stops once the node is no larger than that
                // child.
                int l = (i * 2) + 1;
                if (l < this._size) {
                    T[] ts2 = this.items;
                    Intrinsics.checkNotNull(ts2);
                    int r = l + 1;
                    if (r >= this._size) {
                        r = l;
                    } else {
                        HeapNode heapNode3 = ts2[r];
                        Intrinsics.checkNotNull(heapNode3);
                        Comparable comparable2 = (Comparable) heapNode3;
                        HeapNode heapNode4 = ts2[l];
                        Intrinsics.checkNotNull(heapNode4);
                        if (comparable2.compareTo(heapNode4) < 0) {
                            l = r;
                        }
                    }
                    HeapNode heapNode5 = ts2[i];
                    Intrinsics.checkNotNull(heapNode5);
                    Comparable comparable3 = (Comparable) heapNode5;
                    HeapNode heapNode6 = ts2[l];
                    Intrinsics.checkNotNull(heapNode6);
                    if (comparable3.compareTo(heapNode6) <= 0) {
                        break loop0;
                    }
                    swap(i, l);
                    i = l;
                } else {
                    break loop0;
                }
            }
        }
        // After the swap, the node being removed sits at the old last slot; it is detached, its
        // index is set to -1, and the slot is cleared.
        T t = ts[this._size];
        Intrinsics.checkNotNull(t);
        T item = t;
        item.setHeap(null);
        item.setIndex(-1);
        ts[this._size] = null;
        return item;
    }

    public final T poll() {
        T t;
        synchronized (this) {
            // Removes the root, which is the smallest node, or returns null when the heap is
            // empty.
            t = this._size > 0 ? setIndex(0) : null;
        }
        return t;
    }

    public final T peek() {
        T[] ts = this.items;
        if (ts == null) {
            return null;
        }
        // Reads slot 0 without checking _size; this gives null once the last node is removed,
        // because removal clears the vacated slot.
        return ts[0];
    }

    public final void siftUp(int i) {
        int p2;
        // Swaps slot i with its parent while the parent compares greater; equal keys stop the
        // climb.
        for (; i > 0; i = p2) {
            T[] ts = this.items;
            Intrinsics.checkNotNull(ts);
            p2 = (i - 1) / 2;
            HeapNode heapNode = ts[p2];
            Intrinsics.checkNotNull(heapNode);
            Comparable comparable = (Comparable) heapNode;
            HeapNode heapNode2 = ts[i];
            Intrinsics.checkNotNull(heapNode2);
            if (comparable.compareTo(heapNode2) <= 0) {
                return;
            }
            swap(i, p2);
        }
    }

    /**
     * Exchanges two slots and rewrites both nodes' indexes; both slots must hold nodes.
     */
    public final void swap(int i, int j) {
        T[] ts = this.items;
        Intrinsics.checkNotNull(ts);
        HeapNode heapNode = ts[j];
        Intrinsics.checkNotNull(heapNode);
        T temp1 = (T) heapNode;
        HeapNode heapNode2 = ts[i];
        Intrinsics.checkNotNull(heapNode2);
        T temp2 = (T) heapNode2;
        ts[i] = temp1;
        ts[j] = temp2;
        temp1.setIndex(i);
        temp2.setIndex(j);
    }
}
