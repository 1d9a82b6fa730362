/*
 * A view model for the main screen that turns database and auth callbacks into LiveData. Sign-in
 * changes go to loginState, shared e-mail settings to emailsLive, and ad visibility to hideAdsLive
 * from database.isAdFree. setActivityState stores the screen state and notifies the database. busy
 * is a flag guarded by the lock monitor, and releaseLock clears it.
 */
package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.syterel.groceryproapp.models.Database;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MainViewModel extends BaseViewModel implements AuthListener, Database.DataListener, Database.SettingsListener {
    public int activityState;
    public final SharedPreferences preferences;
    public final MutableLiveData<Map<String, String>> emailsLive;
    public final MutableLiveData<Boolean> hideAdsLive;
    /**
     * Used only as the monitor for busy in releaseLock.
     */
    public final String lock;
    public boolean busy;
    public boolean loggedIn;

    /**
     * The marker is ignored; the factory passes null.
     */
    public MainViewModel(Context c, DefaultConstructorMarker marker) {
        super(c);
        lock = "LOCK";
        emailsLive = new MutableLiveData<>();
        hideAdsLive = new MutableLiveData<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferences(c)");
        preferences = prefs;
    }

    public final void setActivityState(int state) {
        activityState = state;
        // The database is told on every call, even when the state value does not change.
        database.notifyStateChange("Main activity state change");
    }

    @Override
    public void onSignedIn(boolean anon) {
        loginState.setValue(anon ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
    }

    @Override
    public void onSignedOut() {
        loginState.setValue(LoginState.LOGGED_OUT);
    }

    @Override
    public void onBillingUnavailable() {
        // Without billing the ads stay visible, because hideAds is posted as false.
        hideAdsLive.setValue(Boolean.FALSE);
    }

    @Override
    public void onPurchasesUpdated() {
        // Sets loggedIn before the ad-free status is read again and posted.
        loggedIn = true;
        hideAdsLive.setValue(database.isAdFree());
    }

    @Override
    public void onSettingsChanged(Map<String, String> emails) {
        Intrinsics.checkNotNullParameter(emails, "emails");
        emailsLive.setValue(emails);
    }

    /**
     * Shared-user changes are not used by this screen.
     */
    @Override
    public void onSharedUsersChanged() {
    }

    @Override
    public void onStoreReady() {
        hideAdsLive.setValue(database.isAdFree());
    }

    public final void releaseLock() {
        synchronized (lock) {
            busy = false;
        }
    }
    /**
     * Creates MainViewModel instances from the stored context, whatever class is requested.
     */
    public static final class MainViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public final Context context;

        public MainViewModelFactory(Context c) {
            context = c;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new MainViewModel(context, null);
        }
    }
}
