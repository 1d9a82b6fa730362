package app.ui.callbacks;

import com.syterel.groceryproapp.EditLists;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;

import app.adapter.ItemListAdapter;
import app.grocery.core.Category;
import app.grocery.core.CategoryManager;
import app.grocery.core.CategoryViewModel;
import app.grocery.core.GroceryList2;
import app.grocery.core.ListsViewModel;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable handlers.
 * For: ItemListAdapter, EditLists, GroceryList2 and Firestore client tasks
 */
public final class MultiStepRunnable implements Runnable {

    /**
     * run branches on it: 0 EditLists, 1 ItemListAdapter, 2 GroceryList2, 3 to 6 and any other
     * value library types. extra's type depends on the branch.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public MultiStepRunnable(final Object targetIn, final Object idIn, final int kindIn) {
        target = targetIn;
        extra = idIn;
        kind = kindIn;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ItemListAdapter target1 = (ItemListAdapter) target;
                Category.CategoryId id1 = (Category.CategoryId) extra;
                Intrinsics.checkNotNullParameter(target1, "this$0");
                Intrinsics.checkNotNullParameter(id1, "$id");
                CategoryViewModel store1 = target1.store;
                // A null store throws NullPointerException; a null categoryManager only skips the
                // removal, and the categories are still refreshed.
                Objects.requireNonNull(store1);
                CategoryManager manager1 = store1.repository;
                if (manager1 != null) {
                    manager1.removeCategory(id1);
                }
                store1.refreshRows();
                break;
            case 0:
                EditLists target2 = (EditLists) target;
                GroceryList2.GroceryListId2 id2 = (GroceryList2.GroceryListId2) extra;
                Intrinsics.checkNotNullParameter(target2, "this$0");
                Intrinsics.checkNotNullParameter(id2, "$id");
                ListsViewModel model2 = target2.viewModel;
                if (model2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
                Database database2 = model2.database;
                Objects.requireNonNull(database2);
                // The order and deleted-id records change only if the list was present, so
                // removing an unknown id adds no tombstone; the change is still committed.
                GroceryList2 deleted2 = database2.lists.remove(id2);
                if (deleted2 != null) {
                    database2.onChanged(id2);
                }
                database2.notifyStateChange("Remove list");
                // Publishes the entries again after the commit, so observers see the list removed.
                model2.lists.setValue(model2.database.listNames());
                break;
            case 2:
                GroceryList2 target3 = (GroceryList2) target;
                ListItem itemCopy3 = (ListItem) extra;
                Intrinsics.checkNotNullParameter(target3, "this$0");
                Intrinsics.checkNotNullParameter(itemCopy3, "$itemCopy");
                // -1 is passed as the position for the copied item.
                target3.insertItem(itemCopy3, -1);
                break;
        }
    }
}
