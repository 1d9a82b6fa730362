/*
 * Packs a target, an argument and an integer kind into one Runnable, so a single class can carry
 * several deferred actions, such as the one ShareDeleteClickListener attaches to a dialog button.
 * Kind 0 expects a SharedUserAdapter and an email, kind 1 a GroceryList and a CategoryId, and kind
 * 2 a GroceryStore and a CategoryId. Any other kind does nothing. The casts are unchecked, so a
 * mismatched pair throws ClassCastException only when run.
 */
package app.adapter;

import com.syterel.groceryproapp.models.Database;

import app.grocery.core.Category;
import app.grocery.core.GroceryStore;
import app.grocery.core.GroceryList;
import app.grocery.core.UserListViewModel;

// Shared runnable; kind selects which action runs on target with argument
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(final Object target, final Object argument, final int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 0) {
            final SharedUserAdapter adapter = (SharedUserAdapter) target;
            final String email = (String) argument;
            final UserListViewModel viewModel = adapter.viewModel;
            // Setting usersLive to the same list it just edited pushes the removal to observers.
            // The database's own set is then updated, saved through storage, and every settings
            // listener is told.
            viewModel.users.remove(email);
            viewModel.usersLive.setValue(viewModel.users);
            final Database database = viewModel.database;
            database.sharedUsers.remove(email);
            database.storage.changeSharing(database.sharedUsers);
            for (final Database.SettingsListener listener : database.settingsListeners) {
                listener.onSharedUsersChanged();
            }
        } else if (kind == 1) {
            final GroceryList list = (GroceryList) target;
            final Category.CategoryId categoryId = (Category.CategoryId) argument;
            list.moveItemsToDefault(categoryId);
        } else if (kind == 2) {
            final GroceryStore list = (GroceryStore) target;
            final Category.CategoryId categoryId = (Category.CategoryId) argument;
            // The contains check keeps categoryItems free of duplicates if the same id is added
            // twice.
            if (!list.categoryItems.contains(categoryId)) list.categoryItems.add(categoryId);
        }
    }
}
