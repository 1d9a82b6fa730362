package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.r_2;
import androidx.preference.PreferenceManager;

import com.syterel.groceryproapp.models.Database;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Exposes sign-in, settings and ad-free state to the main screen.
 */
public final class MainViewModel extends SearchViewModel implements AuthListener, Database.DataListener, Database.SettingsListener {
    public int activityState;
    public final SharedPreferences preferences;
    public final r_2<Map<String, String>> emailsLive;
    public final r_2<Boolean> loggedInLive;
    /**
     * A fixed string used as the monitor guarding busy.
     */
    public final String lock;
    public boolean busy;
    public boolean loggedIn;

    public MainViewModel(Context c, DefaultConstructorMarker marker) {
        super(c);
        lock = "LOCK";
        emailsLive = new r_2<>();
        loggedInLive = new r_2<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(c)");
        preferences = prefs;
    }

    public final void setActivityState(int rhs) {
        activityState = rhs;
        // Every state change is also reported to the database.
        database.notifyStateChange("Main activity state change");
    }

    @Override
    public void onSignedIn(boolean anon) {
        results.j(anon ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
    }

    @Override
    public void onSignedOut() {
        results.j(LoginState.LOGGED_OUT);
    }

    @Override
    public void onUpdate() {
        // An update resets the ad-free flag to false until the next sync or refresh posts the real
        // value.
        loggedInLive.j(Boolean.FALSE);
    }

    @Override
    public void onSync() {
        // Marks the session as logged in before publishing the ad-free status.
        loggedIn = true;
        loggedInLive.j(database.hasAdFree());
    }

    @Override
    public void onSettingsChanged(Map<String, String> emails) {
        Intrinsics.checkNotNullParameter(emails, "emails");
        emailsLive.j(emails);
    }

    @Override
    public void onSettingsReset() {
    }

    @Override
    public void onRefresh() {
        loggedInLive.j(database.hasAdFree());
    }

    public final void releaseLock() {
        // busy is cleared under the same monitor, so readers holding the lock see a consistent
        // value.
        synchronized (lock) {
            busy = false;
        }
    }
    public static final class MainViewModelFactory extends androidx.lifecycle.b0_2.d_2 {
        public final Context context;

        public MainViewModelFactory(Context c) {
            context = c;
        }

        @Override
        public <T extends androidx.lifecycle.a0_2> T a(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            // Always returns a MainViewModel whatever class is asked for.
            return (T) new MainViewModel(context, null);
        }
    }
}
