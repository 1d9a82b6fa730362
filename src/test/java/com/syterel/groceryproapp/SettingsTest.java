/*
 * Robolectric tests that open the Settings screen the way the drawer does and check what each
 * switch changes: general switches change a freshly started MainActivity, developer switches
 * appear and act only when the stored dev flag is set, and the ad consent row rewrites consent in
 * AdManager, in the consent library and in stored prefs. Each test starts from freshInstall, which
 * clears Firebase and the static Database and AdManager state. startApp waits for the database to
 * load, then openSettings follows the drawer's intent into a new Settings activity. Stored
 * SharedPreferences carry a setting from one activity start to the next.
 */
package com.syterel.groceryproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import androidx.preference.TwoStatePreference;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.syterel.groceryproapp.models.Database;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import app.ui.callbacks.AdManager;

/** The Settings screen (jobs.md no. 32), opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** A fresh install: signed out, and the app's Database singleton not built yet. */
    @Before
    public void freshInstall() throws Exception {
        // Dropping every FirebaseApp and making a new default one for the Application gives each
        // test a Firebase with nobody signed in, whatever an earlier test left.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The private static field instance is set to null by reflection, so the next
        // Database.getInstance cannot hand back the object an earlier test built.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The ad consent state of a new process.
        AdManager.consentStatus = ConsentStatus.UNKNOWN;
        AdManager.eeaState = -1;
        AdManager.isLoading = false;
    }

    /**
     * Runs every task already queued on the main looper without moving the clock, so callbacks
     * posted by clicks and loads are done before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's start; returns once the database has loaded every section. */
    private static MainActivity startApp() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Database db = Database.getInstance(main);
        // Polls at most 300 times with 10 ms sleeps, about three seconds, and idles the looper
        // each turn so load callbacks posted to the main thread can run; the assert after the loop
        // turns a timeout into a failure instead of a hang.
        for (int i = 0; i < 300 && !db.isFullyLoaded(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(db.isFullyLoaded());
        return main;
    }

    /** Opens Settings from the main screen's drawer, with the intent the drawer sends. */
    private static SettingsFragment openSettings(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Robolectric records the started intent instead of launching it, so the Settings activity
        // is built here from that same intent; this is null if the drawer started nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        idle();
        return (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static void flip(SettingsFragment fragment, String key) {
        // A click on a two-state preference toggles it and runs its change listener; idle lets any
        // work it posts finish.
        fragment.findPreference(key).performClick();
        idle();
    }

    @Test
    public void generalSwitchesTakeEffect() throws Exception {
        SettingsFragment settings = openSettings(startApp());
        // The switches show what the app does before anything is stored: bottom nav and hints on.
        assertTrue(((TwoStatePreference) settings.findPreference("com.syterel.groceryproapp.SHOW_BOTTOM_NAV")).isChecked());
        assertTrue(((TwoStatePreference) settings.findPreference("com.syterel.groceryproapp.SHOW_HINTS")).isChecked());
        flip(settings, "com.syterel.grocerypro.ADD_NOTES_FROM_MENU");
        flip(settings, "com.syterel.groceryproapp.SHOW_BOTTOM_NAV");
        flip(settings, "com.syterel.groceryproapp.SHOW_HINTS");
        flip(settings, "com.syterel.groceryproapp.FORCE_LANDSCAPE");

        // A second startApp builds a new MainActivity, which has to pick up the flipped switches
        // from storage because the first activity was never recreated.
        MainActivity main = startApp();
        assertEquals(View.GONE, main.findViewById(R.id.bottom_nav).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.usage_hints).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        // Without the bottom nav the drawer still switches tabs; the menu tab adds notes from meals.
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_menu, 0);
        idle();
        assertTrue(main.menuFragment.viewModel.addNotesFromMenu);
    }

    @Test
    public void developerSwitchesOnlyInDeveloperMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stored developer flags do nothing outside developer mode.
        app.getSharedPreferences("com.syterel.groceryproapp.DB_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("DEV_PREMIUM", true).putBoolean("DEV_AD_FREE", true).commit();
        // The flags were written with commit, which returns only after the write, so this start
        // already sees them; findPreference returns null for a preference that is not on the
        // screen.
        SettingsFragment settings = openSettings(startApp());
        assertNull(settings.findPreference("dev_settings"));
        assertNull(settings.findPreference("premium"));
        assertNull(settings.findPreference("com.syterel.groceryproapp.USE_LOCAL_CACHE"));
        Database db = Database.getInstance(app);
        assertFalse(db.isPremium());
        assertFalse(db.isAdFree());

        // Resetting again mid-test starts the app as a new process would, while the
        // SharedPreferences written above stay; this time the dev flag is on and both developer
        // flags are off.
        freshInstall();
        app.getSharedPreferences("com.syterel.groceryproapp.DB_PREFS", Context.MODE_PRIVATE).edit()
                .putBoolean("dev", true).putBoolean("DEV_PREMIUM", false).putBoolean("DEV_AD_FREE", false).commit();
        settings = openSettings(startApp());
        db = Database.getInstance(app);
        assertFalse(db.isAdFree());
        // There is no restart here: Database reports the change right after each flip, so these
        // switches write through at once.
        flip(settings, "ad_free");
        assertTrue(db.isAdFree());
        assertFalse(db.isPremium());
        flip(settings, "premium");
        assertTrue(db.isPremium());
        flip(settings, "com.syterel.groceryproapp.USE_LOCAL_CACHE");
        // Reading with false as the default means a true can only come from the flip being stored.
        assertTrue(db.appPrefs.getBoolean("com.syterel.groceryproapp.USE_LOCAL_CACHE", false));
    }

    @Test
    public void updateAdConsentReachesAdManager() throws Exception {
        // Consent was given before, to personalized ads, in the EEA.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.syterel.grocerypro.AD_PREFS", Context.MODE_PRIVATE).edit()
                .putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", 1).putInt("com.syterel.grocerypro.GDPR_IS_EEA", 1).commit();
        SettingsFragment settings = openSettings(startApp());
        // Stored consent 1 in the EEA is read at start as PERSONALIZED, and since consent is
        // already known no consent form opens by itself.
        assertEquals(ConsentStatus.PERSONALIZED, AdManager.consentStatus);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(settings.findPreference("gdpr_key"));
        // findViewById returns the first view with this id among the preference rows laid out in
        // the list.
        View button = settings.getListView().findViewById(R.id.action_button);
        button.performClick();
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button stores the other choice: AdManager, the consent library's own state
        // and the stored int all move to NON_PERSONALIZED, which is stored as 2.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(ConsentStatus.NON_PERSONALIZED, AdManager.consentStatus);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(settings.requireContext()).getConsentStatus());
        assertEquals(2, settings.requireContext().getSharedPreferences("com.syterel.grocerypro.AD_PREFS", Context.MODE_PRIVATE)
                .getInt("com.syterel.grocerypro.GDPR_AD_CONSENT", 0));
    }
}
