/*
 * Runnable whose kind 0 removes entries from a GroceryList's itemsByCategory list for the given
 * category. It removes every entry that a ListItemMatcher built from the item copy accepts; any
 * other kind does nothing. The fields are held as Object and cast only in the branch that uses
 * them.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CategoryTask implements Runnable {
    /**
     * Selects the action in run(); only 0 does anything.
     */
    public final int kind;
    public final Object owner;
    public final Object category;
    public final Object item;

    public CategoryTask(Object owner, Object category, Object item, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.category = category;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                GroceryList list = (GroceryList) owner;
                Category.CategoryId categoryId = (Category.CategoryId) category;
                ListItem itemCopy = (ListItem) item;
                // Each check throws if its value is null, before the map lookup.
                Intrinsics.checkNotNullParameter(list, "this$0");
                Intrinsics.checkNotNullParameter(categoryId, "$category");
                Intrinsics.checkNotNullParameter(itemCopy, "$itemCopy");
                List<ListItem> items = list.itemsByCategory.get(categoryId);
                // A category with no item list is left alone; otherwise the entries matched by
                // ListItemMatcher are removed.
                if (items != null) {
                    // Removal happens in place on the list held by the map, so the map reflects
                    // the change without a put.
                    CollectionsKt.removeAll(items, new ListItemMatcher(itemCopy));
                    break;
                }
                break;
        }
    }
}
