/*
 * Defers one of two GroceryList operations as a Runnable, chosen by which constructor built it.
 * The two-ListItem constructor sets kind 0, and run then replaces the old item copy with the new
 * one. The category constructor sets kind 1, and run restores the item copy from the cart into
 * that category. payload holds the second argument, whose type depends on kind.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemRunnable implements Runnable {
    public final int kind;
    public final ListItem itemCopy;
    public final GroceryList owner;
    /**
     * Holds a ListItem for kind 0 and a Category.CategoryId for kind 1; the cast in run relies on
     * kind matching the constructor that filled it.
     */
    public final Object payload;

    public ListItemRunnable(GroceryList owner, ListItem itemCopy, ListItem payload) {
        this.kind = 0;
        this.owner = owner;
        this.itemCopy = itemCopy;
        this.payload = payload;
    }
    public ListItemRunnable(GroceryList owner, Category.CategoryId categoryId, ListItem itemCopy) {
        this.kind = 1;
        this.owner = owner;
        this.payload = categoryId;
        this.itemCopy = itemCopy;
    }

    @Override
    public final void run() {
        // kind is final and only ever set to 0 or 1, so one of the two branches always runs.
        switch (kind) {
            case 0:
                ListItem oldItemCopy = itemCopy;
                ListItem newItemCopy = (ListItem) payload;

                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(oldItemCopy, "$oldItemCopy");
                Intrinsics.checkNotNullParameter(newItemCopy, "$newItemCopy");

                owner.replaceItem(oldItemCopy, newItemCopy);
                break;
            case 1:
                Category.CategoryId category = (Category.CategoryId) payload;

                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(category, "$category");
                Intrinsics.checkNotNullParameter(itemCopy, "$itemCopy");

                owner.restoreFromCart(category, itemCopy);
                break;
        }
    }
}
