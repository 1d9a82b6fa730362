/*
 * Swaps two positions in a store's category order when both indices are below its size; otherwise
 * nothing changes. For example, from 0 and to 2 on [A, B, C] gives [C, B, A]. Negative indices are
 * not checked and make Collections.swap throw.
 */
package app.grocery.core;

import java.util.Collections;

public final class SwapRunnable implements Runnable {
    public final int from;
    public final GroceryStore list;
    public final int to;

    public SwapRunnable(int from, GroceryStore list, int to) {
        this.from = from;
        this.list = list;
        this.to = to;
    }

    @Override
    public final void run() {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "this$0");
        if(from < list.categoryItems.size() && to < list.categoryItems.size()) {
            Collections.swap(list.categoryItems, from, to);
        }
    }
}
