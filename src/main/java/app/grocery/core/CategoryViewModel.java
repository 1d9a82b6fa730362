/*
 * A view model that drives a store picker and the list of category rows for the selected store. It
 * listens to the database for load, category and store changes and to auth callbacks. onLoaded
 * fills the store entries, takes the database's CategoryManager and the selected store, and then
 * builds rows through refreshRows. selectStore, onCategoriesChanged and onStoreChanged rebuild the
 * rows. onSignedOut drops the store and the manager, so refreshRows posts nothing until the next
 * full load.
 */
package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syterel.groceryproapp.models.Database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryViewModel extends BaseViewModel implements Database.LoadedListener, AuthListener, Database.CategoriesChangeListener, Database.StoreChangeListener {
    public final SharedPreferences preferences;
    public GroceryStore.Id selectedStoreId;
    public GroceryStore selectedStore;
    public CategoryManager categoryManager;
    /**
     * Pairs of display text and store id, refilled from database.storeNames() and posted as the
     * same list instance through storesLive.
     */
    public final ArrayList<Pair<String, GroceryStore.Id>> storeEntries;
    public final MutableLiveData<ArrayList<Pair<String, GroceryStore.Id>>> storesLive;
    public final List<CategoryItem> rows;
    public final MutableLiveData<List<CategoryItem>> rowsLive;
    /**
     * Filled lazily on the first onLoaded call with DOC and STORES, the sections that must all be
     * loaded before the screen is built.
     */
    public final Set<Section> requiredTypes;

    public static final class CategoryItem {
        public final Category.CategoryId id;
        public final String name, color;
        public CategoryItem(CategoryItem other) {
            Intrinsics.checkNotNullParameter(other, "c");
            name = other.name; color = other.color; id = other.id;
        }

        public CategoryItem(Category.CategoryId id, String name, String color) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.id = id;
            this.name = name;
            this.color = color;
        }
    }

    public CategoryViewModel(Context c) {
        super(c);
        Intrinsics.checkNotNullParameter(c, "c");
        SharedPreferences sharedPreferences = c.getSharedPreferences("com.sampleapps.grocerypro.CATEGORY_PREFS", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "c.getSharedPreferences(C\u2026S, Activity.MODE_PRIVATE)");
        preferences = sharedPreferences;
        // Starts at the default store id; onLoaded swaps it for the database default if that store
        // does not exist.
        selectedStoreId = GroceryStore.DEFAULT_ID;
        storeEntries = new ArrayList<>();
        storesLive = new MutableLiveData<>();
        rows = new ArrayList<>();
        rowsLive = new MutableLiveData<>();
        requiredTypes = new HashSet<>();
    }

    /**
     * An index past the end falls back to 0; for example, with 3 entries, index 5 selects entry 0.
     */
    public final void selectStore(int index) {
        if (index >= storeEntries.size())
            index = 0;

        // Reloads when the index changes, and also when the current store id has vanished from the
        // database, even if the index stays the same.
        if (index != getSelectedIndex() || !database.hasStore(selectedStoreId)) {
            selectedStoreId = storeEntries.get(index).second;
            selectedStore = database.getStore(selectedStoreId);

            refreshRows();
        }
    }

    // index of the selected store, or 0 when it is not in the list
    public final int getSelectedIndex() {
        int index = 0;
        for (Pair<String, GroceryStore.Id> entry : storeEntries) {
            if (Intrinsics.areEqual(entry.second, selectedStoreId)) {
                return index;
            }
            ++index;
        }
        return 0;
    }

    /**
     * Rows are always cleared, but the live value is only published when both a store and a
     * categoryManager exist, so after sign-out observers keep the last posted rows.
     */
    public final void refreshRows() {
        rows.clear();
        if (selectedStore != null && categoryManager != null) {
            // Rows follow the order of the store's categoryItems, not the order of the category
            // map.
            for (Category.CategoryId categoryId : selectedStore.categoryItems) {
                Intrinsics.checkNotNullParameter(categoryId, "c");
                Category category = categoryManager.categories.get(categoryId);
                // A category id with no category, or a category without a color, is shown in the
                // gray "#b0b0b0".
                String color = (category == null || category.color == null ? "#b0b0b0" : category.color);
                String name = categoryManager.getName(categoryId);
                rows.add(new CategoryItem(categoryId, name, color));
            }
            // Posts the same list object each time, so observers see it mutate in place on the
            // next refresh.
            rowsLive.setValue(rows);
        }
    }

    @Override
    public void onSignedOut() {
        loginState.setValue(LoginState.LOGGED_OUT);
        // Dropping the store and categoryManager makes refreshRows a no-op until the next load
        // restores them.
        selectedStore = null;
        categoryManager = null;
        storeEntries.clear();
        storesLive.setValue(storeEntries);

        loadState.setValue(LoadState.LOADING);
    }

    @Override
    public void onLoaded(Set<? extends Section> sections) {
        if (requiredTypes.isEmpty()) {
            requiredTypes.add(Section.DOC);
            requiredTypes.add(Section.STORES);
        }
        if (sections.containsAll(requiredTypes)) {
            // If the saved store was deleted, selection falls back to the database's default
            // store.
            if (!database.hasStore(selectedStoreId))
                selectedStoreId = database.getDefaultStore().id;

            storeEntries.clear();
            storeEntries.addAll(database.storeNames());
            storesLive.setValue(storeEntries);

            // The categoryManager must be set before refreshRows, or no rows are built.
            categoryManager = database.categories;
            selectedStore = database.getStore(selectedStoreId);
            refreshRows();

            loadState.setValue(LoadState.LOADED);
        }
    }

    @Override
    public void onSignedIn(boolean anonymous) {
        loginState.setValue(anonymous ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
    }

    /**
     * True while the number of stores is below the list_limit setting; for example, with a limit
     * of 5 and 5 stores it returns false.
     */
    public final boolean hasRoomForStore() {
        return (database.stores.size() < database.getLongSetting("list_limit"));
    }

    /**
     * Adds a store with the given name and republishes the store entries, so the spinner shows
     * it.
     */
    public final void addStore(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        database.addStore(name);
        storeEntries.clear();
        storeEntries.addAll(database.storeNames());
        storesLive.setValue(storeEntries);
    }

    @Override
    public void onCategoriesChanged() {
        refreshRows();
    }

    @Override
    public void onStoreChanged(GroceryStore.Id storeId) {
        if (Intrinsics.areEqual(selectedStoreId, storeId))
            refreshRows();
    }

    /**
     * Creates CategoryViewModel instances from the stored context, whatever class is requested.
     */
    public static final class CategoryViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Context context;
        public CategoryViewModelFactory(Context c) {
            context = c;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new CategoryViewModel(context);
        }
    }
}
