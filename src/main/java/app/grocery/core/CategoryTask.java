package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;

import java.util.List;

import ya.Intrinsics;

/**
 * kind selects how owner, category and item are cast, so they must match the kind.
 */
public final class CategoryTask implements Runnable {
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
                GroceryList2 list = (GroceryList2) owner;
                Category.CategoryId categoryId = (Category.CategoryId) category;
                ListItem itemCopy = (ListItem) item;
                Intrinsics.d(list, "this$0");
                Intrinsics.d(categoryId, "$category");
                Intrinsics.d(itemCopy, "$itemCopy");
                List<ListItem> items = list.itemsByCategory.get(categoryId);
                // A category with no item list is left alone; otherwise the entries matched by
                // ItemMatcher are removed.
                if (items != null) {
                    pa.d_2.I(items, new ItemMatcher(itemCopy));
                    break;
                }
                break;
            default:
                u9.r_2 registry = (u9.r_2) owner;
                Object key = category;
                u9.o_2.a_2 listener = (u9.o_2.a_2) item;
                // The default kind registers the listener under the given key.
                registry.e.b(key, listener);
                break;
        }
    }
}
