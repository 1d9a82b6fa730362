/*
 * Performs one deferred change chosen by kind. It can delete a category through
 * CategoryListAdapter's CategoryViewModel, delete a grocery list from EditLists' database and
 * republish the list names, or re-insert an item into a GroceryList. target and extra are cast per
 * kind, and any kind other than 0, 1 or 2 does nothing.
 */
package app.ui.callbacks;

import com.syterel.groceryproapp.EditLists;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;

import app.adapter.CategoryListAdapter;
import app.grocery.core.Category;
import app.grocery.core.CategoryManager;
import app.grocery.core.CategoryViewModel;
import app.grocery.core.GroceryList;
import app.grocery.core.ListsViewModel;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable handlers.
 * For: CategoryListAdapter, EditLists and GroceryList
 */
public final class MultiStepRunnable implements Runnable {

    /**
     * run branches on it: 0 EditLists, 1 CategoryListAdapter, 2 GroceryList; any other value does
     * nothing. extra's type depends on the branch.
     */
    public final int kind;
    /**
     * Cast to EditLists, CategoryListAdapter or GroceryList for kinds 0, 1 and 2. extra is then
     * cast to GroceryListId, CategoryId or ListItem respectively.
     */
    public final Object target;
    public final Object extra;

    public MultiStepRunnable(final Object targetIn, final Object extraIn, final int kindIn) {
        target = targetIn;
        extra = extraIn;
        kind = kindIn;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                CategoryListAdapter itemListAdapter = (CategoryListAdapter) target;
                Category.CategoryId categoryId = (Category.CategoryId) extra;
                Intrinsics.checkNotNullParameter(itemListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(categoryId, "$id");
                CategoryViewModel categoryViewModel = itemListAdapter.store;
                // A null store throws here. A null categoryManager only skips the removal, and the
                // rows are still refreshed.
                Objects.requireNonNull(categoryViewModel);
                CategoryManager categoryManager = categoryViewModel.categoryManager;
                if (categoryManager != null) {
                    categoryManager.removeCategory(categoryId);
                }
                categoryViewModel.refreshRows();
                break;
            case 0:
                EditLists editLists = (EditLists) target;
                GroceryList.GroceryListId listId = (GroceryList.GroceryListId) extra;
                Intrinsics.checkNotNullParameter(editLists, "this$0");
                Intrinsics.checkNotNullParameter(listId, "$id");
                ListsViewModel listsViewModel = editLists.viewModel;
                if (listsViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Database database = listsViewModel.database;
                Objects.requireNonNull(database);
                GroceryList removed = database.lists.remove(listId);
                // onChanged fires only when the id was present. notifyStateChange runs even when
                // nothing was removed.
                if (removed != null) {
                    database.onChanged(listId);
                }
                database.notifyStateChange("Remove list");
                // LiveData.setValue must run on the main thread, so this branch has to be run
                // there.
                listsViewModel.lists.setValue(listsViewModel.database.listNames());
                break;
            case 2:
                GroceryList groceryList = (GroceryList) target;
                ListItem itemCopy = (ListItem) extra;
                Intrinsics.checkNotNullParameter(groceryList, "this$0");
                Intrinsics.checkNotNullParameter(itemCopy, "$itemCopy");
                groceryList.insertItem(itemCopy, -1);
                break;
        }
    }
}
