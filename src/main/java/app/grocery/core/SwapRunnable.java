package app.grocery.core;

import java.util.Collections;

/**
 * Swaps two category positions and does nothing if either index is past the end. A negative index
 * is not checked and would throw.
 */
public final class SwapRunnable implements Runnable {
    public final int from;
    public final GroceryList list;
    public final int to;

    public SwapRunnable(int from, GroceryList list, int to) {
        this.from = from;
        this.list = list;
        this.to = to;
    }

    @Override
    public final void run() {
        int from = this.from;
        GroceryList store = this.list;
        int to = this.to;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(store, "this$0");
        if(from < store.categoryItems.size() && to < store.categoryItems.size()) {
            Collections.swap(store.categoryItems, from, to);
        }
    }
}
