package app.grocery.core;

import android.content.Context;

import androidx.lifecycle.r_2;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lists users from the database's pendingTexts keys and shares email settings.
 */
public final class UserListViewModel extends SearchViewModel implements Database.LoadedListener, Database.SettingsListener {
    public boolean loading;
    public final r_2<Map<String, String>> emailsLive;
    public final List<String> users;
    public final r_2<List<String>> usersLive;
    public final String noUserMessage;

    @Override
    public void onSettingsChanged(Map<String, String> emails) {
        Intrinsics.checkNotNullParameter(emails, "emails");
        emailsLive.j(emails);
    }

    @Override
    public void onSettingsReset() {
        users.clear();
        List<String> list = users;
        Database db = this.database;
        Objects.requireNonNull(db);
        // Copies the keys so the posted list does not change if the map does.
        ArrayList localList = new ArrayList(db.pendingTexts.keySet());
        list.addAll(localList);
        usersLive.j(users);
    }

    @Override
    public void onLoadedChanged(Set<? extends Section> sections) {
        // Only the DOC section matters here; other sections are ignored.
        if (sections.contains(Section.DOC)) {
            users.clear();
            List<String> list = users;
            Database db = this.database;
            Objects.requireNonNull(db);
            ArrayList localList = new ArrayList(db.pendingTexts.keySet());
            list.addAll(localList);
            usersLive.j(users);
            if (loading)
                loading = false;

            loadState.j(LoadState.LOADED);

            Map<String, String> settings = this.database.settings;
            // An empty settings map is not posted, so observers keep their earlier value.
            if (!settings.isEmpty())
                emailsLive.j(settings);
        }
    }

    public UserListViewModel(Context c) {
        super(c);
        Intrinsics.checkNotNullParameter(c, "c");
        String string = c.getString(R.string.no_user_found);
        Intrinsics.checkNotNullExpressionValue(string, "c.getString(R.string.no_user_found)");
        noUserMessage = string;
        emailsLive = new r_2<>();
        users = new ArrayList<>();
        usersLive = new r_2<>();
    }

    public static final class UserListViewModelFactory extends androidx.lifecycle.b0_2.d_2 {
        public final Context context;

        public UserListViewModelFactory(Context c) {
            context = c;
        }

        @Override
        public <T extends androidx.lifecycle.a0_2> T a(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // Always returns a UserListViewModel whatever class is asked for.
            return (T) new UserListViewModel(context);
        }
    }
}
