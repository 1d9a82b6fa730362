/*
 * A runnable that carries one of two category updates, picked by kind, with its inputs captured at
 * construction and cast in run. Kind 0 renames a category inside a CategoryManager. Any other kind
 * passes a category id and a list item to GroceryList.clearNeedToCheck.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.ListItem;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Category.CategoryId categoryId;
    public final Object argument;

    public CategoryUpdateTask(Object target, Category.CategoryId categoryId, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.categoryId = categoryId;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CategoryManager manager = (CategoryManager) this.target;
                Category.CategoryId catId = this.categoryId;
                String newName = (String) this.argument;
                Intrinsics.checkNotNullParameter(manager, "this$0");
                Intrinsics.checkNotNullParameter(catId, "$catId");
                Intrinsics.checkNotNullParameter(newName, "$newName");

                // The rename is skipped when containsId reports the id as unknown or containsName
                // reports the new name as already taken; nothing signals that it was skipped.
                if (!manager.containsId(catId) || manager.containsName(newName)) {
                    // do nothing
                } else {
                    // The category is fetched again by id, and a null result leaves the map
                    // untouched.
                    Category existing = manager.categories.get(catId);
                    if (existing != null)
                        existing.name = newName;
                }
                break;

            // Every kind other than 0 lands here, so the target must be a GroceryList and the
            // argument a ListItem.
            default:
                GroceryList list = (GroceryList) this.target;
                Category.CategoryId category = this.categoryId;
                ListItem itemCopy = (ListItem) this.argument;
                Intrinsics.checkNotNullParameter(list, "this$0");
                Intrinsics.checkNotNullParameter(category, "$category");
                Intrinsics.checkNotNullParameter(itemCopy, "$itemCopy");
                list.clearNeedToCheck(category, itemCopy);
                break;
        }
    }
}
