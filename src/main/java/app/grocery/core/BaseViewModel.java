package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.syterel.groceryproapp.models.Database;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the database, a message to show (failure text), and publishes the login state and load
 * progress.
 */
public class BaseViewModel extends ViewModel {
    public final Database database;
    public String message;
    /**
     * Both LiveData fields hold no value until something sets them.
     */
    public final MutableLiveData<LoginState> loginState = new MutableLiveData<>();
    public final MutableLiveData<LoadState> loadState = new MutableLiveData<>();

    public BaseViewModel(Context c) {
        // A null context throws right away, before the database is touched.
        Intrinsics.checkNotNullParameter(c, "c");
        // The database comes from getInstance rather than being built here.
        this.database = Database.getInstance(c);
        // The message starts empty rather than null, so callers need not check for null.
        this.message = "";
    }

    public final void setMessage(String message) {
        // Null is rejected right away, so message is never null.
        Intrinsics.checkNotNullParameter(message, "<set-?>");
        this.message = message;
    }
}
