package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.r_2;

import com.syterel.groceryproapp.models.Database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tracks which store is selected and exposes its category rows; nothing is shown until both the
 * DOC and STORES sections have loaded.
 */
public final class CategoryViewModel extends SearchViewModel implements Database.LoadedListener, AuthListener, Database.CategoriesChangeListener, Database.StoreChangeListener {
    public final SharedPreferences preferences;
    public GroceryList.ListId selectedCategory;
    public GroceryList selectedList;
    public CategoryManager repository;
    public final ArrayList<Pair2<String, GroceryList.ListId>> categories;
    public final r_2<ArrayList<Pair2<String, GroceryList.ListId>>> categoriesLive;
    public final List<CategoryItem> rows;
    public final r_2<List<CategoryItem>> rowsLive;
    public final Set<Section> requiredTypes;

    public static final class CategoryItem {
        public final Category.CategoryId id;
        public final String name, color;
        public CategoryItem(CategoryItem c) {
            Intrinsics.checkNotNullParameter(c, "c");
            name = c.name; color = c.color; id = c.id;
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
        selectedCategory = GroceryList.DEFAULT_ID;
        categories = new ArrayList<>();
        categoriesLive = new r_2<>();
        rows = new ArrayList<>();
        rowsLive = new r_2<>();
        requiredTypes = new HashSet<>();
    }

    /**
     * An index past the end falls back to 0, and reselecting the current index does nothing, so
     * rows are not rebuilt needlessly.
     */
    public final void selectCategory(int idx) {
        if (idx >= categories.size())
            idx = 0;

        if (idx != getSelectedIndex()) {
            selectedCategory = categories.get(idx).second;
            selectedList = database.getStoreOrDefault(selectedCategory);

            refreshRows();
        }
    }

    // index of the selected store, or 0 when it is not in the list
    public final int getSelectedIndex() {
        int idx = 0;
        for (Pair2<String, GroceryList.ListId> p : categories) {
            if (Intrinsics.areEqual(p.second, selectedCategory)) {
                return idx;
            }
            ++idx;
        }
        return 0;
    }

    /**
     * Rows are always cleared, but the live value is only published when both a list and a
     * repository exist, so after sign-out observers keep the last posted rows.
     */
    public final void refreshRows() {
        rows.clear();
        if (selectedList != null && repository != null) {
            for (Category.CategoryId c : selectedList.categoryItems) {
                Intrinsics.checkNotNullParameter(c, "c");
                Category o = repository.categories.get(c);
                // Categories with no entry or no color get a grey fallback so every row has a
                // color.
                String color = (o == null || o.color == null ? "#b0b0b0" : o.color);
                String name = repository.getName(c);
                rows.add(new CategoryItem(c, name, color));
            }
            rowsLive.j(rows);
        }
    }

    @Override
    public void onSignedOut() {
        results.j(LoginState.LOGGED_OUT);
        // Dropping the list and repository makes refreshRows a no-op until the next load restores
        // them.
        selectedList = null;
        repository = null;
        categories.clear();
        categoriesLive.j(categories);

        loadState.j(LoadState.LOADING);
    }

    @Override
    public void onLoadedChanged(Set<? extends Section> sections) {
        // The required sections are filled lazily on first call; the set is never emptied
        // afterwards.
        if (requiredTypes.isEmpty()) {
            requiredTypes.add(Section.DOC);
            requiredTypes.add(Section.STORES);
        }
        if (sections.containsAll(requiredTypes)) {
            // A selection that no longer exists, such as a deleted store, is replaced by the
            // default store before the list is looked up.
            if (!database.hasStore(selectedCategory))
                selectedCategory = database.getDefaultStore().id;

            categories.clear();
            categories.addAll(database.getStoreEntries());
            categoriesLive.j(categories);

            // The repository must be set before refreshRows, or no rows are built.
            repository = database.categories;
            selectedList = database.getStoreOrDefault(selectedCategory);
            refreshRows();

            loadState.j(LoadState.LOADED);
        }
    }

    @Override
    public void onSignedIn(boolean anonymous) {
        results.j(anonymous ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
    }

    public final boolean hasRoomForCategory() {
        // Compares the number of stores against the "list_limit" setting, so equal counts mean no
        // room.
        return (database.stores.size() < database.getLongSetting("list_limit"));
    }

    @Override
    public void onChange() {
        refreshRows();
    }

    @Override
    public void onStoreChanged(GroceryList.ListId storeId) {
        // Changes to other stores are ignored; only the selected one triggers a rebuild.
        if (Intrinsics.areEqual(selectedCategory, storeId))
            refreshRows();
    }

    public static final class CategoryViewModelFactory extends androidx.lifecycle.b0_2.d_2 {
        public final Context context;
        public CategoryViewModelFactory(Context c) {
            context = c;
        }

        @Override
        public <T extends androidx.lifecycle.a0_2> T a(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // Always builds a CategoryViewModel whatever class is asked for, so this factory must
            // only be used for that type.
            return (T) new CategoryViewModel(context);
        }
    }
}
