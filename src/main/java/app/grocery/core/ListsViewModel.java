package app.grocery.core;

import android.content.Context;

import com.syterel.groceryproapp.models.Database;

import java.util.List;
import java.util.Set;

import ya.Intrinsics;

/**
 * Publishes the list entries once the lists and the document have both been loaded.
 */
public final class ListsViewModel extends SearchViewModel implements Database.LoadedListener {
    public final androidx.lifecycle.r_2<List<Pair2<String, GroceryList2.GroceryListId2>>> lists = new androidx.lifecycle.r_2<>();

    public ListsViewModel(Context c) {
        super(c);
        Intrinsics.d(c, "c");
    }

    /**
     * Compares the current list count with the "list_limit" setting, e.g. 3 lists with a limit of
     * 3 returns false.
     */
    public final boolean isUnderListLimit() {
        Database db = database;
        return db.lists.size() < db.getLongSetting("list_limit");
    }

    @Override
    public void onLoadedChanged(Set<? extends ListKind> changed) {
        // Both sections must be in the same change set; a change that reports only one of them
        // leaves the lists unpublished.
        if (changed.contains(ListKind.LISTS) && changed.contains(ListKind.DOC)) {
            lists.j(database.getListEntries());
            loadState.j(LoadState.LOADED);
        }
    }

    /**
     * Lets the lifecycle framework build a ListsViewModel with a Context, since the view model has
     * no no-argument constructor.
     */
    public static final class ListsViewModelFactory extends androidx.lifecycle.b0_2.d_2 {
        public final Context context;

        public ListsViewModelFactory(Context context) {
            this.context = context;
        }

        @Override
        public <T extends androidx.lifecycle.a0_2> T a(Class<T> modelClass) {
            Intrinsics.d(modelClass, "modelClass");
            return (T) new ListsViewModel(this.context);
        }
    }
}
