/*
 * Runnable whose kind 0 passes the item copy to addOrMergeItem on the owning GroceryList; any
 * other kind does nothing.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;


import kotlin.jvm.internal.Intrinsics;

public final class ItemTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ItemTask(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GroceryList list = (GroceryList) this.owner;
                ListItem itemCopy = (ListItem) this.payload;
                // Both checks throw on null before the list is touched.
                Intrinsics.checkNotNullParameter(list, "this$0");
                Intrinsics.checkNotNullParameter(itemCopy, "$itemCopy");
                // Adding or merging is left to GroceryList; this task only holds the list and the
                // item until run() is called.
                list.addOrMergeItem(itemCopy);
                break;
        }
    }
}
