/*
 * Runnable that clears part of a GroceryList when run: kind 0 calls clearItems, and every other
 * kind clears the cart.
 */
package app.grocery.core;

import kotlin.jvm.internal.Intrinsics;

public final class ListClearTask implements Runnable {
    public final int kind;
    public final GroceryList owner;

    public ListClearTask(GroceryList owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                owner.clearItems();
                break;
            default:
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Only the cart is emptied in this branch; nothing else on the list is touched.
                owner.cart.clear();
                break;
        }
    }
}
