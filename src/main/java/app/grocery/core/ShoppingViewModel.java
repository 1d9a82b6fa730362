/*
 * Builds the shopping screen's state from the Database and publishes it through LiveData: the
 * selected list and store, spinner entries for both, category name and color maps, and a flat row
 * list. The rows hold category headers, each followed by its items in the store's category order,
 * then a cart section. onLoaded sets everything up once LISTS, DOC, HISTORY and STORES are all
 * loaded and merges categories that share a name. onListChanged and onStoreChanged fall back to
 * defaults when the selection disappears, and sign-out clears the rows. rowAt, findSectionStart
 * and isAlternateRow index into rows as left by the last rebuildRows.
 */
package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ShoppingViewModel extends BaseViewModel implements Database.LoadedListener, Database.ListChangeListener, Database.StoreChangeListener, AuthListener, Database.CategoriesChangeListener {
    public boolean shoppingMode;
    public GroceryList currentList;
    public GroceryStore currentStore;
    public CategoryManager categoryManager;
    public boolean pendingRefresh;
    /**
     * Ids start at the defaults and are checked against the database in onLoaded, which falls back
     * to the default list or store if an id is missing.
     */
    public GroceryList.GroceryListId currentListId = GroceryList.DEFAULT_ID;
    public GroceryStore.Id currentStoreId = GroceryStore.DEFAULT_ID;
    public final SharedPreferences listPrefs;
    public final SharedPreferences defaultPrefs;
    public final List<Pair<String, GroceryStore.Id>> storeEntries = new ArrayList<>();
    public final List<Pair<String, GroceryList.GroceryListId>> listEntries = new ArrayList<>();
    public final Map<Category.CategoryId, String> categoryNames = new HashMap<>();
    public final Map<Category.CategoryId, String> categoryColors = new HashMap<>();
    /**
     * rowsLive is always given this same list object, so observers see one list that is cleared
     * and refilled in place.
     */
    public final List<ListRow> rows = new ArrayList<>();
    public final MutableLiveData<String> statusMessage = new MutableLiveData<>();
    public final MutableLiveData<List<Pair<String, GroceryStore.Id>>> storesLive = new MutableLiveData<>();
    public final MutableLiveData<List<Pair<String, GroceryList.GroceryListId>>> listsLive = new MutableLiveData<>();
    public final MutableLiveData<Set<String>> filtersLive = new MutableLiveData<>();
    public final MutableLiveData<Boolean> shoppingModeLive = new MutableLiveData<>();
    public final MutableLiveData<List<ListRow>> rowsLive = new MutableLiveData<>();
    /**
     * Filled on the first onLoaded call with the four sections that must all be loaded before the
     * screen is built.
     */
    public final Set<Section> requiredTypes = new HashSet<>();

    /**
     * create ignores modelClass and always builds a ShoppingViewModel, so asking it for any other
     * class returns this type under the wrong cast.
     */
    public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Context context;

        public ViewModelFactory(Context context) {
            this.context = context;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new ShoppingViewModel(this.context);
        }
    }

    public ShoppingViewModel(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "c");
        // The private list preferences file is where setShoppingMode persists its flag.
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.syterel.grocerypro.LIST_PREFS", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "c.getSharedPreferences(L\u2026S, Activity.MODE_PRIVATE)");
        this.listPrefs = sharedPreferences;
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(c)");
        this.defaultPrefs = preferences;
    }

    /**
     * Only categories in currentStore.categoryItems are shown, in that order. A category with no
     * items, or without a name in categoryNames, gets no header and none of its items. For
     * example, with store order [Produce, Dairy], Produce empty and Dairy holding milk, the rows
     * are a Dairy header and then milk. When either the list or the store is null, an empty row
     * list is published.
     */
    public final void rebuildRows() {
        this.rows.clear();
        if (currentStore != null && currentList != null) {
            for (Category.CategoryId category : currentStore.categoryItems) {
                List<ListItem> list = currentList.itemsByCategory.get(category);
                if (list != null && !list.isEmpty()) {
                    String categoryName = categoryNames.get(category);
                    if (categoryName != null) {
                        rows.add(new ListRow(categoryName, category, ListRow.TYPE_CATEGORY));
                        for (ListItem item : list) {
                            rows.add(new ListRow(ListRow.TYPE_ITEM, item));
                        }
                    }
                }
            }
            // The cart section goes last, under a fixed CART header that uses NO_CATEGORY_ID.
            if (!currentList.cart.isEmpty()) {
                rows.add(new ListRow("CART", CategoryManager.NO_CATEGORY_ID, ListRow.TYPE_CART_HEADER));
                for (ListItem cartItem : currentList.cart) {
                    rows.add(new ListRow(ListRow.TYPE_CART_ITEM, cartItem));
                }
            }
            rowsLive.setValue(rows);
        } else {
            rowsLive.setValue(rows);
        }
    }

    public final Category.CategoryId categoryForItem(String itemId) {
        Intrinsics.checkNotNullParameter(itemId, "item");
        return database.getCategory(itemId);
    }

    /**
     * Selects the list at a spinner position; a position outside listEntries, such as the
     * loading placeholder, is ignored.
     */
    public final void setSelectedList(int index) {
        if (index < 0 || index >= listEntries.size()) return;
        currentListId = listEntries.get(index).second;
        currentList = database.getList(currentListId);
        rebuildRows();
    }

    /**
     * Selects the store at a spinner position; a position outside storeEntries is ignored.
     */
    public final void setSelectedStore(int index) {
        if (index < 0 || index >= storeEntries.size()) return;
        currentStoreId = storeEntries.get(index).second;
        currentStore = database.getStore(currentStoreId);
        rebuildRows();
    }

    /**
     * Does nothing until there is a current list and a category manager. Both maps are cleared and
     * refilled from all categories, so deleted categories drop out. Rows are not rebuilt here.
     */
    public final void refreshCategoryMaps() {
        if (currentList == null) {
            return;
        }
        CategoryManager manager = categoryManager;
        if (manager != null) {
            categoryNames.clear();
            categoryColors.clear();
            Map<Category.CategoryId, Category> map = Collections.unmodifiableMap(manager.categories);
            Intrinsics.checkNotNullExpressionValue(map, "unmodifiableMap(categories)");
            for (Map.Entry<Category.CategoryId, Category> entry : map.entrySet()) {
                Category.CategoryId key = entry.getKey();
                Category category = entry.getValue();
                categoryNames.put(key, category.name);
                categoryColors.put(key, category.color);
            }
        }
    }

    @Override
    public void onListChanged(GroceryList.GroceryListId listId) {
        if (!database.hasList(currentListId)) {
            GroceryList defaultList = database.getDefaultList();
            currentListId = defaultList.id;
            currentList = defaultList;
            listId = currentListId;
        }
        listEntries.clear();
        listEntries.addAll(database.listNames());
        listsLive.setValue(listEntries);
        if (Intrinsics.areEqual(listId, currentListId)) {
            rebuildRows();
        }
    }

    @Override
    public void onSignedOut() {
        loginState.setValue(LoginState.LOGGED_OUT);
        rows.clear();
        rowsLive.setValue(rows);
        loadState.setValue(LoadState.LOADING);
        currentList = null;
        currentStore = null;
    }

    @Override
    public void onStoreChanged(GroceryStore.Id storeId) {
        if (!database.hasStore(currentStoreId)) {
            GroceryStore defaultStore = database.getDefaultStore();
            currentStoreId = defaultStore.id;
            currentStore = defaultStore;
            storeId = currentStoreId;
        }
        storeEntries.clear();
        storeEntries.addAll(database.storeNames());
        storesLive.setValue(storeEntries);
        if (Intrinsics.areEqual(storeId, currentStoreId)) {
            rebuildRows();
        }
    }

    @Override
    public void onLoaded(Set<? extends Section> loaded) {
        String msg = "";
        if (requiredTypes.isEmpty()) {
            requiredTypes.add(Section.LISTS);
            requiredTypes.add(Section.DOC);
            requiredTypes.add(Section.HISTORY);
            requiredTypes.add(Section.STORES);
        }
        if (loaded.containsAll(requiredTypes)) {
            if (!database.hasList(currentListId)) {
                currentListId = database.getDefaultList().id;
            }

            if (!database.hasStore(currentStoreId)) {
                currentStoreId = database.getDefaultStore().id;
            }

            // categoryManager must be assigned before refreshCategoryMaps, which returns early
            // without it.
            categoryManager = database.categories;
            currentList = database.getList(currentListId);
            currentStore = database.getStore(currentStoreId);

            // Everything has loaded so check for duplicates.
            CategoryManager manager = database.categories;
            Map<GroceryList.GroceryListId, GroceryList> lists = database.lists;
            Objects.requireNonNull(manager);
            Intrinsics.checkNotNullParameter(lists, "lists");
            ArrayList<Category.CategoryId> duplicateIds = new ArrayList<>();

            // Every pair of categories with the same name and different ids is visited; a category
            // already queued for removal takes no items, so of duplicates A and B, B's items move
            // to A and only B is removed.
            for(Category c1 : manager.categories.values()) {
                String name1 = c1.name;
                // With three categories named X in iteration order A, B, C, both B's and C's items
                // move into A. B and C are then skipped as c1, so only A survives.
                if (duplicateIds.contains(c1.id)) continue;
                for(Category c2 : manager.categories.values()) {
                    // Check for same name but different id.
                    if(!Intrinsics.areEqual(c2.id, c1.id) && Intrinsics.areEqual(name1, c2.name)) {
                        for(GroceryList list : lists.values()){
                            Category.CategoryId oldId = c2.id, newId = c1.id;
                            Objects.requireNonNull(list);
                            Intrinsics.checkNotNullParameter(oldId, "oldCat");
                            Intrinsics.checkNotNullParameter(newId, "newCat");
                            List<ListItem> fromItems = list.itemsByCategory.get(oldId);

                            if(fromItems != null && !fromItems.isEmpty()) {
                                List<ListItem> toItems = list.itemsByCategory.get(newId);
                                if(toItems == null) {
                                    toItems = new ArrayList<>();
                                    list.itemsByCategory.put(newId, toItems);
                                }
                                // Items are re-tagged and appended to the target category and
                                // the source is emptied but left in the map.
                                for (ListItem moved : fromItems) moved.category = newId;
                                toItems.addAll(fromItems);
                                fromItems.clear();
                            }
                        }
                        duplicateIds.add(c2.id);
                    }
                }
            }

            // Removal is deferred until both loops finish, so manager.categories is not modified
            // while it is being iterated.
            for (Category.CategoryId categoryId : duplicateIds) {
                manager.removeCategory(categoryId);
            }

            refreshCategoryMaps();
            filtersLive.setValue(database.historyItems());
            listEntries.clear();
            listEntries.addAll(database.listNames());
            listsLive.setValue(listEntries);
            storeEntries.clear();
            storeEntries.addAll(database.storeNames());
            storesLive.setValue(storeEntries);
            rebuildRows();
            // LOADED is set only after all LiveData values and rows have been published.
            loadState.setValue(LoadState.LOADED);
        } else if (database.devMode) {
            if (!loaded.contains(Section.LISTS)) {
                msg = msg + "LIST ";
            }
            if (!loaded.contains(Section.HISTORY)) {
                msg = msg + "HISTORY ";
            }
            if (!loaded.contains(Section.DOC)) {
                msg = msg + "DOC ";
            }
            if (!loaded.contains(Section.STORES)) {
                msg = msg + "STORES";
            }
            msg = "Loading: " + msg;
        }
        statusMessage.setValue(msg);
    }

    @Override
    public void onSignedIn(boolean anon) {
        loginState.setValue(anon ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
    }

    public final int findSectionStart(int position) {
        // The position is clamped to the last row, then the walk goes back to the nearest category
        // header. For rows [H, a, b, H, c], position 4 gives 3, position 10 gives 3, and position
        // 2 gives 0. Index 0 itself is never tested, and an empty or negative case yields 0.
        int index = rows.size() - 1;
        if (position > index) {
            position = index;
        }
        if (position >= 0) {
            index = position;
            while (index != 0) {
                if (rows.get(index).type == ListRow.TYPE_CATEGORY) {
                    return index;
                }
                index--;
            }
        }
        return 0;
    }

    /**
     * There is no bounds check; pos must lie within rows.
     */
    public final ListRow rowAt(int pos) {
        return rows.get(pos);
    }

    /**
     * Returns true when the distance from the nearest header at or above is even, so a header is
     * true, its first item is false and its second item is true. With no header found, the
     * distance is measured from index 0. A position beyond rows throws.
     */
    public final boolean isAlternateRow(int position) {
        int index = 0;
        if (position >= 0) {
            index = position;
            while (true) {
                if (rows.get(index).type == ListRow.TYPE_CATEGORY) {
                    return (position - index) % 2 == 0;
                }
                if (index == 0) {
                    break;
                }
                index--;
            }
        }
        return (position - index) % 2 == 0;
    }

    /**
     * The value is published at once and persisted asynchronously with apply under the
     * SHOPPING_MODE key in listPrefs.
     */
    public final void setShoppingMode(boolean on) {
        shoppingMode = on;
        shoppingModeLive.setValue(shoppingMode);
        SharedPreferences.Editor edit = listPrefs.edit();
        edit.putBoolean("com.syterel.grocerypro.SHOPPING_MODE", shoppingMode);
        edit.apply();
    }

    @Override
    public void onCategoriesChanged() {
        refreshCategoryMaps();
        rowsLive.setValue(rows);
    }

    public static final class ListRow {
        /**
         * Row type codes read by the row helpers and the cart section; findSectionStart and
         * isAlternateRow search for TYPE_CATEGORY.
         */
        public static final int TYPE_CATEGORY = 55;
        public static final int TYPE_ITEM = 56;
        public static final int TYPE_CART_ITEM = 57;
        public static final int TYPE_CART_HEADER = 58;
        public final String label;
        public Category.CategoryId category;
        public final int type;
        public final ListItem item;

        // Helper for category.
        public ListRow(String label, Category.CategoryId category, int type) {
            Intrinsics.checkNotNullParameter(category, "c");
            this.label = label;
            this.category = category;
            this.type = type;
            // Header rows get an empty placeholder item in the default category, so item is never
            // null.
            this.item = new ListItem("", CategoryManager.DEFAULT_CATEGORY_ID);
        }

        /**
         * The label and category are copied from the item when the row is built. A later change to
         * the item's category does not update row.category.
         */
        public ListRow(int type, ListItem item) {
            Intrinsics.checkNotNullParameter(item, "i");
            this.label = item.getDisplayText();
            this.category = item.category;
            this.type = type;
            this.item = item;
        }
    }
}
