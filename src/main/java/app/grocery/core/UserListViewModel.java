/*
 * The view model behind the shared-user list, fed by database load and settings callbacks. When
 * the DOC section loads, or shared users change, users is rebuilt from the keys of
 * database.sharedUsers and posted. The load path also marks loading done and posts the stored
 * settings map when it is not empty. Settings changes go straight to emailsLive.
 */
package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lists users from the database's sharedUsers keys and shares email settings.
 */
public final class UserListViewModel extends BaseViewModel implements Database.LoadedListener, Database.SettingsListener {
    /**
     * Cleared by the first load that includes DOC.
     */
    public boolean loading;
    public final MutableLiveData<Map<String, String>> emailsLive;
    public final List<String> users;
    public final MutableLiveData<List<String>> usersLive;
    /**
     * Read from resources once at construction.
     */
    public final String noUserMessage;

    @Override
    public void onSettingsChanged(Map<String, String> emails) {
        Intrinsics.checkNotNullParameter(emails, "emails");
        emailsLive.setValue(emails);
    }

    @Override
    public void onSharedUsersChanged() {
        // The list is rebuilt from scratch and posted as the same instance, so observers see its
        // contents replaced.
        users.clear();
        Objects.requireNonNull(database);
        ArrayList userNames = new ArrayList(database.sharedUsers.keySet());
        users.addAll(userNames);
        usersLive.setValue(users);
    }

    @Override
    public void onLoaded(Set<? extends Section> sections) {
        // Batches without the DOC section are ignored and leave the load state unchanged.
        if (sections.contains(Section.DOC)) {
            users.clear();
            Objects.requireNonNull(database);
            ArrayList userNames = new ArrayList(database.sharedUsers.keySet());
            users.addAll(userNames);
            usersLive.setValue(users);
            if (loading)
                loading = false;

            loadState.setValue(LoadState.LOADED);

            Map<String, String> settings = this.database.settings;
            // An empty settings map is not posted, so emailsLive keeps whatever value it held
            // before.
            if (!settings.isEmpty())
                emailsLive.setValue(settings);
        }
    }

    public UserListViewModel(Context c) {
        super(c);
        Intrinsics.checkNotNullParameter(c, "c");
        String message = c.getString(R.string.no_user_found);
        Intrinsics.checkNotNullExpressionValue(message, "c.getString(R.string.no_user_found)");
        noUserMessage = message;
        emailsLive = new MutableLiveData<>();
        users = new ArrayList<>();
        usersLive = new MutableLiveData<>();
    }

    /**
     * Creates UserListViewModel instances from the stored context, whatever class is requested.
     */
    public static final class UserListViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Context context;

        public UserListViewModelFactory(Context c) {
            context = c;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new UserListViewModel(context);
        }
    }
}
