package com.syterel.groceryproapp;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.ui.callbacks.AdManager;
import app.ui.callbacks.CallbackAdapter;
import app.ui.callbacks.ListenerAdapter;
import app.ui.callbacks.NoOpRunnable;

import com.syterel.groceryproapp.models.Database;
import com.google.ads.consent.ConsentInformation;

import xa.a_2;

/**
 * Shows the app settings, including the ad consent settings.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    public static final int DEFAULT_STATE;
    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        final Context context = p0.a;
        final PreferenceScreen screen = new PreferenceScreen(context, null);
        screen.y(p0);
        final Database database = Database.factory.get(context);
        final PreferenceCategory generalSettings = new PreferenceCategory(context, null);
        generalSettings.J("general_settings");
        generalSettings.L(getString(R.string.general_settings));
        screen.O(generalSettings);

        final Preference addNotesFromMenu = new SwitchPreference(context, null);
        addNotesFromMenu.J("com.syterel.grocerypro.ADD_NOTES_FROM_MENU");
        addNotesFromMenu.L(getString(R.string.add_notes_from_meals));
        addNotesFromMenu.K = true;
        generalSettings.O(addNotesFromMenu);

        final Preference showBottomNav = new SwitchPreference(context, null);
        showBottomNav.J("com.syterel.groceryproapp.SHOW_BOTTOM_NAV");
        showBottomNav.L(getString(R.string.show_bottom_nav));
        showBottomNav.K = true;
        generalSettings.O(showBottomNav);

        final Preference showHints = new SwitchPreference(context, null);
        showHints.J("com.syterel.groceryproapp.SHOW_HINTS");
        showHints.L(getString(R.string.show_hints));
        showHints.K = true;
        generalSettings.O(showHints);

        final Preference forceLandscape = new SwitchPreference(context, null);
        forceLandscape.J("com.syterel.groceryproapp.FORCE_LANDSCAPE");
        forceLandscape.L(getString(R.string.force_landscape));
        forceLandscape.K = true;
        generalSettings.O(forceLandscape);

        boolean showConsentInfo = false;
        // A stored EEA state of -1 or below means it is still unknown, so the consent library is
        // asked instead.
        if (AdManager.eeaState > -1) {
            showConsentInfo = AdManager.eeaState == 1;
        } else {
            // Any failure while querying consent status is treated as not in the EEA, so the ad
            // settings entry stays hidden.
            try {
                showConsentInfo = ConsentInformation.getInstance(context).f();
            } catch (Exception e) {
                showConsentInfo = false;
            }
        }

        // Only show if in EEA and not ad-free
        showConsentInfo = showConsentInfo && !database.hasAdFree();
        if (showConsentInfo) {
            // Added straight to the screen, not to the general category, so it appears after the
            // general switches.
            final ActionClickPreference adSettings = new ActionClickPreference(context);
            adSettings.J("gdpr_key");
            adSettings.K = false;
            adSettings.L(getString(R.string.update_ad_settings));
            final String update = getString(R.string.update);
            adSettings.actionText = update;
            adSettings.onActionClick = new ConsentUpdateAction();
            screen.O(adSettings);
        }

        if (database.devMode) {
            final PreferenceCategory devSettings = new PreferenceCategory(context, null);
            devSettings.J("dev_settings");
            devSettings.L(getString(R.string.dev_settings));
            screen.O(devSettings);

            final SwitchPreference adFree = new SwitchPreference(context, null);
            adFree.J("ad_free");
            adFree.L(getString(R.string.ad_free));
            adFree.K = false;
            // The dev switches show their stored dev flags; devMode is already true in this
            // branch.
            final boolean isAdFree = database.devMode && database.devAdFree;
            adFree.O(isAdFree);
            adFree.x = new CallbackAdapter(database, 3);
            devSettings.O(adFree);

            final SwitchPreference premium = new SwitchPreference(context, null);
            premium.J("premium");
            premium.L(getString(R.string.premium_features));
            premium.K = false;
            final boolean isPremium = database.devMode && database.devPremium;
            premium.O(isPremium);
            premium.x = new ListenerAdapter(database, 4);
            devSettings.O(premium);

            final Preference useLocalCache = new SwitchPreference(context, null);
            useLocalCache.J("com.syterel.groceryproapp.USE_LOCAL_CACHE");
            useLocalCache.L(getString(R.string.use_local_cache));
            useLocalCache.K = true;
            devSettings.O(useLocalCache);
        }

        // The footer is added last so it always sits at the bottom of the screen.
        final Preference footer = new FooterPref(context);
        footer.J("footer");
        screen.O(footer);

        // Install the new screen; if it changed, request binding of the preferences
        final PreferenceGroup current = p0.e;
        boolean changed = false;
        // The preference screen is replaced only when it is a different instance; the previous one
        // is detached first.
        if (screen != current) {
            if (current != null) {
                current.B();
            }
            p0.e = screen;
            changed = true;
        }
        if (changed) {
            r0 = true;
            // The bind message is posted only when none is already pending, so repeated calls
            // queue a single rebind.
            if (s0 && !u0.hasMessages(1)) {
                u0.obtainMessage(1).sendToTarget();
            }
        }
    }

    /**
     * Runs when the Update action is clicked and shows the consent form for the hosting activity.
     */
    private final class ConsentUpdateAction extends ya.d_2 implements a_2 {
        ConsentUpdateAction() {
            super(0);
        }

        @Override
        public Object b() {
            AdManager.consentHelper.showConsentForm(SettingsFragment.this.J0(), NoOpRunnable.INSTANCE);
            return oa.f_2.a;
        }
    }
}
