package app.grocery.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 clears the list's items; any other kind empties the list's cart.
 */
public final class StoreTask implements Runnable {
    public final int kind;
    public final GroceryList2 owner;

    public StoreTask(GroceryList2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GroceryList2 list = owner;
                Intrinsics.checkNotNullParameter(list, "this$0");
                list.clearItems();
                break;
            default:
                GroceryList2 cartOwner = owner;
                Intrinsics.checkNotNullParameter(cartOwner, "this$0");
                cartOwner.cart.clear();
                break;
        }
    }
}
