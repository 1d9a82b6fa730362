/*
 * Lets a heap store each node's slot index and owning heap.
 */
package heap;

public interface HeapNode {
    void setIndex(int i);

    int getIndex();

    void setHeap(BinaryHeap<?> binaryHeap);

    BinaryHeap<?> getHeap();
}
