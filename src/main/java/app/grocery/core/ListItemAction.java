/*
 * Wraps a deferred call to GroceryList.insertItem as a Runnable, so an item can be put back at a
 * stored position later. Before inserting, run checks that owner and item are non-null.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemAction implements Runnable {
    public final ListItem item;
    public final int position;
    public final GroceryList owner;

    public ListItemAction(GroceryList owner, ListItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(item, "$itemCopy");

        owner.insertItem(item, position);
    }
}
