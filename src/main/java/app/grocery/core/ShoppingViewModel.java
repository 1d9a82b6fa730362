package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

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

/**
 * Holds the selected list and store and turns them into a flat list of rows for display. It
 * listens for load, list, store, category and sign-in changes from the database.
 */
public final class ShoppingViewModel extends SearchViewModel implements Database.LoadListener, Database.ListChangeListener, Database.StoreChangeListener, AuthListener, Database.CategoriesChangeListener {
    public boolean shoppingMode;
    public GroceryList2 currentList;
    public GroceryList currentStore;
    public CategoryManager categoryManager;
    public boolean pendingRefresh;
    public GroceryList2.GroceryListId2 currentListId = GroceryList2.DEFAULT_ID;
    public GroceryList.ListId currentStoreId = GroceryList.DEFAULT_ID;
    public final SharedPreferences listPrefs;
    public final SharedPreferences defaultPrefs;
    public final List<Pair2<String, GroceryList.ListId>> storeEntries = new ArrayList<>();
    public final List<Pair2<String, GroceryList2.GroceryListId2>> listEntries = new ArrayList<>();
    public final Map<Category.CategoryId, String> categoryNames = new HashMap<>();
    public final Map<Category.CategoryId, String> categoryIcons = new HashMap<>();
    public final List<ListRow> rows = new ArrayList<>();
    public final androidx.lifecycle.r_2<String> statusMessage = new androidx.lifecycle.r_2<>();
    public final androidx.lifecycle.r_2<List<Pair2<String, GroceryList.ListId>>> storesLive = new androidx.lifecycle.r_2<>();
    public final androidx.lifecycle.r_2<List<Pair2<String, GroceryList2.GroceryListId2>>> listsLive = new androidx.lifecycle.r_2<>();
    public final androidx.lifecycle.r_2<Set<String>> filtersLive = new androidx.lifecycle.r_2<>();
    public final androidx.lifecycle.r_2<Boolean> shoppingModeLive = new androidx.lifecycle.r_2<>();
    public final androidx.lifecycle.r_2<List<ListRow>> rowsLive = new androidx.lifecycle.r_2<>();
    public final Set<Section> requiredTypes = new HashSet<>();

    public static final class ViewModelFactory extends androidx.lifecycle.b0_2.d_2 {
        public final Context context;

        public ViewModelFactory(Context ctx) {
            this.context = ctx;
        }

        @Override
        public <T extends androidx.lifecycle.a0_2> T a(Class<T> modelClass) {
            ya.c_2.d(modelClass, "modelClass");
            return (T) new ShoppingViewModel(this.context);
        }
    }

    public ShoppingViewModel(Context context) {
        super(context);
        ya.c_2.d(context, "c");
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.syterel.grocerypro.LIST_PREFS", Context.MODE_PRIVATE);
        ya.c_2.c(sharedPreferences, "c.getSharedPreferences(L\u2026S, Activity.MODE_PRIVATE)");
        this.listPrefs = sharedPreferences;
        SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        ya.c_2.c(preferences, "getDefaultSharedPreferences(c)");
        this.defaultPrefs = preferences;
    }

    /**
     * Rebuilds the rows from scratch and always publishes them, even when empty. Categories follow
     * the store's order, and a category is skipped when it has no items or no name in
     * categoryNames. Cart rows come after all category rows.
     */
    public final void rebuildRows() {
        this.rows.clear();
        // Until both a list and a store are set, observers get an empty row list.
        if (currentStore != null && currentList != null && currentStore != null && currentList != null) {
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
            if (!currentList.cart.isEmpty()) {
                List<ListRow> list = rows;
                CategoryManager companion = CategoryManager.UNSET;
                Category.CategoryId NO_CATEGORY_ID = CategoryManager.NO_CATEGORY_ID;
                // The cart header uses the no-category id because it belongs to no store category.
                list.add(new ListRow("CART", NO_CATEGORY_ID, ListRow.TYPE_CART_HEADER));
                for (ListItem cartItem : currentList.cart) {
                    rows.add(new ListRow(ListRow.TYPE_CART_ITEM, cartItem));
                }
            }
            rowsLive.j(rows);
        } else {
            rowsLive.j(rows);
        }
    }

    public final Category.CategoryId categoryForItem(String itemId) {
        ya.c_2.d(itemId, "item");
        return database.findCategory(itemId);
    }

    /**
     * Does nothing before a list is chosen or while categoryManager is null. The old maps are
     * cleared only when a manager exists, so stale names survive otherwise.
     */
    public final void refreshCategoryMaps() {
        if (currentList == null) {
            return;
        }
        CategoryManager categoryManager2 = categoryManager;
        if (categoryManager2 != null) {
            categoryNames.clear();
            categoryIcons.clear();
            Map<Category.CategoryId, Category> map = Collections.unmodifiableMap(categoryManager2.categories);
            ya.c_2.c(map, "unmodifiableMap(categories)");
            for (Map.Entry<Category.CategoryId, Category> entry : map.entrySet()) {
                Category.CategoryId key = entry.getKey();
                Category category = entry.getValue();
                categoryNames.put(key, category.name);
                categoryIcons.put(key, category.color);
            }
        }
    }

    @Override
    public void onListChanged(GroceryList2.GroceryListId2 listId) {
        // If the current list was removed, fall back to the default list before the entries are
        // republished.
        if (!database.hasList(currentListId)) {
            GroceryList2 defaultList = database.getDefaultList();
            currentListId = defaultList.id;
            currentList = defaultList;
        }
        listEntries.clear();
        listEntries.addAll(database.getListEntries());
        listsLive.j(listEntries);
        // Rows only depend on the current list, so changes to other lists just refresh the
        // entries.
        if (ya.c_2.a(listId, currentListId)) {
            rebuildRows();
        }
    }

    @Override
    public void onSignedOut() {
        results.j(LoginState.LOGGED_OUT);
        rows.clear();
        rowsLive.j(rows);
        // Marks loading again so the UI waits for the next user's data before showing anything.
        loadState.j(LoadState.LOADING);
        currentList = null;
        currentStore = null;
    }

    @Override
    public void onStoreChanged(GroceryList.ListId storeId) {
        // If the current store was removed, fall back to the default store before the entries are
        // republished.
        if (!database.hasStore(currentStoreId)) {
            GroceryList defaultStore = database.getDefaultStore();
            currentStoreId = defaultStore.id;
            currentStore = defaultStore;
        }
        storeEntries.clear();
        storeEntries.addAll(database.getStoreEntries());
        storesLive.j(storeEntries);
        if (ya.c_2.a(storeId, currentStoreId)) {
            rebuildRows();
        }
    }

    /**
     * Nothing is built until lists, doc, history and stores have all loaded. Before that, devMode
     * users see which sections are still missing, and everyone else gets an empty status message.
     */
    @Override
    public void onLoadedChanged(Set<? extends Section> set) {
        String msg = "";
        // Filled once, on the first call, and reused on later calls.
        if (requiredTypes.isEmpty()) {
            Section listType = Section.LISTS;
            requiredTypes.add(listType);
            Section docType = Section.DOC;
            requiredTypes.add(docType);
            Section recipeType = Section.HISTORY;
            requiredTypes.add(recipeType);
            Section storeType = Section.STORES;
            requiredTypes.add(storeType);
        }
        if (set.containsAll(requiredTypes)) {
            if (!database.hasList(currentListId)) {
                currentListId = database.getDefaultList().id;
            }

            if (!database.hasStore(currentStoreId)) {
                currentStoreId = database.getDefaultStore().id;
            }

            categoryManager = database.categories;
            currentList = database.getListOrDefault(currentListId);
            currentStore = database.getStoreOrDefault(currentStoreId);

            // Everything has loaded so check for duplicates.
            CategoryManager manager = database.categories;
            Map<GroceryList2.GroceryListId2, GroceryList2> map = database.lists;
            Objects.requireNonNull(manager);
            ya.c_2.d(map, "lists");
            ArrayList<Category.CategoryId> arrayList = new ArrayList<>();

            // Every pair of categories with the same name and different ids is visited in both
            // orders. Because of that, for two duplicates A and B, items can move A to B and then
            // back to B's twin, and both ids are queued for removal.
            for(Category c1 : manager.categories.values()) {
                String name1 = c1.name;
                for(Category c2 : manager.categories.values()) {
                    // Check for same name but different id.
                    if(!ya.c_2.a(c2.id, c1.id) && ya.c_2.a(name1, c2.name)) {
                        for(GroceryList2 list : map.values()){
                            Category.CategoryId oIDCat = c2.id, nIDCat = c1.id;
                            Objects.requireNonNull(list);
                            ya.c_2.d(oIDCat, "oldCat");
                            ya.c_2.d(nIDCat, "newCat");
                            List<ListItem> lstF = list.itemsByCategory.get(oIDCat);

                            if(lstF != null && !lstF.isEmpty()) {
                                List<ListItem> lstTo = list.itemsByCategory.get(nIDCat);
                                if(lstTo == null) {
                                    lstTo = new ArrayList<>();
                                    list.itemsByCategory.put(nIDCat, lstTo);
                                }
                                // Items are appended to the target category and the source is
                                // emptied but left in the map.
                                lstTo.addAll(lstF);
                                lstF.clear();
                            }
                        }
                        arrayList.add(c2.id);
                    }
                }
            }

            // Removal waits until the loops finish so the categories map is not changed while it
            // is being iterated.
            for (Category.CategoryId categoryId : arrayList) {
                manager.removeCategory(categoryId);
            }

            // Category names must be refreshed before rebuildRows, which drops categories that
            // have no name.
            refreshCategoryMaps();
            filtersLive.j(database.getHistoryKeys());
            listEntries.clear();
            listEntries.addAll(database.getListEntries());
            listsLive.j(listEntries);
            storeEntries.clear();
            storeEntries.addAll(database.getStoreEntries());
            storesLive.j(storeEntries);
            rebuildRows();
            loadState.j(LoadState.LOADED);
        } else if (database.devMode) {
            if (!set.contains(Section.LISTS)) {
                msg = ya.c_2.g(msg, "LIST ");
            }
            if (!set.contains(Section.HISTORY)) {
                msg = ya.c_2.g(msg, "HISTORY ");
            }
            if (!set.contains(Section.DOC)) {
                msg = ya.c_2.g(msg, "DOC ");
            }
            if (!set.contains(Section.STORES)) {
                msg = ya.c_2.g(msg, "STORES");
            }
            msg = ya.c_2.g("Loading: ", msg);
        }
        statusMessage.j(msg);
    }

    @Override
    public void onSignedIn(boolean anon) {
        results.j(anon ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
    }

    /**
     * Walks back from position to the nearest category header; an out-of-range position is clamped
     * to the last row. Returns 0 when rows is empty or no header is found before index 0.
     */
    public final int findSectionStart(int position) {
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

    public final ListRow rowAt(int pos) {
        return rows.get(pos);
    }

    /**
     * Counts the distance from the nearest category header above, so the header and every second
     * row after it report true. For example, header at 3 and position 5 gives true. A negative
     * position gives (position - 0) % 2, where -1 gives false.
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
     * Saved with apply(), which writes asynchronously, so the live value updates first.
     */
    public final void setShoppingMode(boolean bOn) {
        shoppingMode = bOn;
        shoppingModeLive.j(shoppingMode);
        SharedPreferences.Editor edit = listPrefs.edit();
        edit.putBoolean("com.syterel.grocerypro.SHOPPING_MODE", shoppingMode);
        edit.apply();
    }

    @Override
    public void onChange() {
        refreshCategoryMaps();
        rowsLive.j(rows);
    }

    /**
     * One display row. The category constructor gives the row a placeholder item, so item is never
     * null.
     */
    public static final class ListRow {
        public static final int TYPE_CATEGORY = 55;
        public static final int TYPE_ITEM = 56;
        public static final int TYPE_CART_ITEM = 57;
        public static final int TYPE_CART_HEADER = 58;
        public final String label;
        public Category.CategoryId category;
        public final int type;
        public final ListItem item;

        // Helper for category.
        public ListRow(String label, Category.CategoryId c, int type) {
            ya.c_2.d(c, "c");
            this.label = label;
            this.category = c;
            this.type = type;
            Object companion = ListItem.Companion;
            CategoryManager companion2 = CategoryManager.UNSET;
            Category.CategoryId defaultCategory = CategoryManager.DEFAULT_CATEGORY_ID;
            ListItem placeholder = new ListItem("", defaultCategory);
            this.item = placeholder;
        }

        public ListRow(int type, ListItem i) {
            ya.c_2.d(i, "i");
            this.label = i.getDisplayText();
            this.category = i.category;
            this.type = type;
            this.item = i;
        }
    }
}
