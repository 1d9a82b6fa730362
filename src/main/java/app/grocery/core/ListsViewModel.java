/*
 * Exposes the names and ids of all lists from the Database as LiveData. onLoaded publishes
 * database.listNames() to lists and marks loadState LOADED once a single loaded set contains both
 * LISTS and DOC. isUnderListLimit compares the current list count with the list_limit setting.
 * ListsViewModelFactory builds the model from a stored Context.
 */
package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syterel.groceryproapp.models.Database;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ListsViewModel extends BaseViewModel implements Database.LoadedListener {
    /**
     * Each pair holds a list's name and its GroceryListId.
     */
    public final MutableLiveData<List<Pair<String, GroceryList.GroceryListId>>> lists = new MutableLiveData<>();

    public ListsViewModel(Context c) {
        super(c);
        Intrinsics.checkNotNullParameter(c, "c");
    }

    public final boolean isUnderListLimit() {
        // The comparison is strict: with 5 lists and a limit of 5, this returns false.
        return database.lists.size() < database.getLongSetting("list_limit");
    }

    @Override
    public void onLoaded(Set<? extends Section> loaded) {
        // A set without both sections, such as one with only LISTS, leaves lists and loadState
        // untouched.
        if (loaded.contains(Section.LISTS) && loaded.contains(Section.DOC)) {
            lists.setValue(database.listNames());
            // Set after lists, so the data is already in place when the loaded state is seen.
            loadState.setValue(LoadState.LOADED);
        }
    }

    public static final class ListsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Context context;

        public ListsViewModelFactory(Context context) {
            this.context = context;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // Returns a ListsViewModel whatever class is requested, cast to T.
            return (T) new ListsViewModel(this.context);
        }
    }
}
