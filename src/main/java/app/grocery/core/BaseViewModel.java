package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syterel.groceryproapp.models.Database;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the search query and publishes results and load progress.
 */
public class BaseViewModel extends ViewModel {
    public final Database database;
    public String query;
    public final MutableLiveData<LoginState> results = new MutableLiveData<>();
    public final MutableLiveData<LoadState> loadState = new MutableLiveData<>();

    public BaseViewModel(Context c) {
        Intrinsics.checkNotNullParameter(c, "c");
        this.database = Database.getInstance(c);
        // Query starts empty rather than null, so callers need not check for null.
        this.query = "";
    }

    public final void setQuery(String query) {
        Intrinsics.checkNotNullParameter(query, "<set-?>");
        this.query = query;
    }
}
