/*
 * Builds the settings screen in code: a general category of switches saved under their keys, an
 * ad-consent row shown only in some cases, a developer category shown only when the database's
 * devMode flag is set, and a footer. The saved switches are read and written by the preference
 * library itself. The developer ad-free and premium switches save nothing; they take their start
 * state from the database and pass changes to listener objects built with it. The consent row's
 * action runs ConsentUpdateAction, which opens the consent form on the hosting activity.
 */
package com.syterel.groceryproapp;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import app.ui.callbacks.AdManager;
import app.ui.callbacks.CallbackAdapter;
import app.ui.callbacks.ListenerAdapter;
import app.ui.callbacks.NoOpRunnable;

import com.syterel.groceryproapp.models.Database;
import com.google.ads.consent.ConsentInformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the app settings, including the ad consent settings.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // Every preference below is made with this context and hung on this new screen, which
        // replaces any earlier hierarchy; rootKey and savedInstanceState are not read.
        final Context context = getPreferenceManager().getContext();
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        final Database database = Database.getInstance(context);
        final PreferenceCategory generalSettings = new PreferenceCategory(context, null);
        generalSettings.setKey("general_settings");
        generalSettings.setTitle(getString(R.string.general_settings));
        screen.addPreference(generalSettings);

        // The key is the name the value is stored under, so any code reading it must use this
        // exact string, and renaming it loses the stored value.
        final Preference addNotesFromMenu = new SwitchPreference(context, null);
        addNotesFromMenu.setKey("com.syterel.grocerypro.ADD_NOTES_FROM_MENU");
        addNotesFromMenu.setTitle(getString(R.string.add_notes_from_meals));
        addNotesFromMenu.setPersistent(true);
        generalSettings.addPreference(addNotesFromMenu);

        final Preference showBottomNav = new SwitchPreference(context, null);
        showBottomNav.setKey("com.syterel.groceryproapp.SHOW_BOTTOM_NAV");
        showBottomNav.setTitle(getString(R.string.show_bottom_nav));
        showBottomNav.setPersistent(true);
        // Shown on until turned off, as MainActivity reads it.
        showBottomNav.setDefaultValue(true);
        generalSettings.addPreference(showBottomNav);

        final Preference showHints = new SwitchPreference(context, null);
        showHints.setKey("com.syterel.groceryproapp.SHOW_HINTS");
        showHints.setTitle(getString(R.string.show_hints));
        showHints.setPersistent(true);
        showHints.setDefaultValue(true);
        generalSettings.addPreference(showHints);

        // With no default value set, this switch starts off until the user turns it on.
        final Preference forceLandscape = new SwitchPreference(context, null);
        forceLandscape.setKey("com.syterel.groceryproapp.FORCE_LANDSCAPE");
        forceLandscape.setTitle(getString(R.string.force_landscape));
        forceLandscape.setPersistent(true);
        generalSettings.addPreference(forceLandscape);

        // An eeaState of 0 or above is a known answer and decides directly: 1 shows the row, any
        // other value hides it. At -1 or below, the consent SDK's answer is used, which is also
        // true when the location is unknown, and any exception it throws hides the row.
        boolean showConsentInfo = false;
        if (AdManager.eeaState > -1) {
            showConsentInfo = AdManager.eeaState == 1;
        } else {
            try {
                showConsentInfo = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
            } catch (Exception e) {
                showConsentInfo = false;
            }
        }

        // Only show if in EEA and not ad-free
        showConsentInfo = showConsentInfo && !database.isAdFree();
        if (showConsentInfo) {
            // Not persistent, so tapping stores nothing; the button label and the handler are set
            // as fields.
            final ActionClickPreference adSettings = new ActionClickPreference(context);
            adSettings.setKey("gdpr_key");
            adSettings.setPersistent(false);
            adSettings.setTitle(getString(R.string.update_ad_settings));
            adSettings.actionText = getString(R.string.update);
            adSettings.onActionClick = new ConsentUpdateAction();
            screen.addPreference(adSettings);
        }

        if (database.devMode) {
            final PreferenceCategory devSettings = new PreferenceCategory(context, null);
            devSettings.setKey("dev_settings");
            devSettings.setTitle(getString(R.string.dev_settings));
            screen.addPreference(devSettings);

            final SwitchPreference adFree = new SwitchPreference(context, null);
            adFree.setKey("ad_free");
            adFree.setTitle(getString(R.string.ad_free));
            adFree.setPersistent(false);
            // devMode is already true inside this block, so this reduces to devAdFree.
            final boolean isAdFree = database.devMode && database.devAdFree;
            adFree.setChecked(isAdFree);
            // The switch stores nothing itself, so the checked state set above is lost unless the
            // listener, which receives the database, records the change.
            adFree.setOnPreferenceChangeListener(new CallbackAdapter(database, 3));
            devSettings.addPreference(adFree);

            final SwitchPreference premium = new SwitchPreference(context, null);
            premium.setKey("premium");
            premium.setTitle(getString(R.string.premium_features));
            premium.setPersistent(false);
            // As with ad-free, this reduces to devPremium here.
            final boolean isPremium = database.devMode && database.devPremium;
            premium.setChecked(isPremium);
            premium.setOnPreferenceChangeListener(new ListenerAdapter(database, 4));
            devSettings.addPreference(premium);

            // Hiding this category when devMode is off does not remove a value already stored
            // under this key.
            final Preference useLocalCache = new SwitchPreference(context, null);
            useLocalCache.setKey("com.syterel.groceryproapp.USE_LOCAL_CACHE");
            useLocalCache.setTitle(getString(R.string.use_local_cache));
            useLocalCache.setPersistent(true);
            devSettings.addPreference(useLocalCache);
        }

        // Added last, so it sits below whichever optional sections were added.
        final Preference footer = new FooterPref(context);
        footer.setKey("footer");
        screen.addPreference(footer);

        // Install the new screen; if it changed, request binding of the preferences
        setPreferenceScreen(screen);
    }

    /**
     * The super(0) call gives the Kotlin lambda an arity of zero, matching Function0, which is the
     * type onActionClick expects.
     */
    private final class ConsentUpdateAction extends Lambda<Unit> implements Function0<Unit> {
        ConsentUpdateAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            // requireActivity throws if the fragment is no longer attached when the action fires.
            AdManager.consentHelper.showConsentForm(SettingsFragment.this.requireActivity(), NoOpRunnable.INSTANCE);
            return Unit.INSTANCE;
        }
    }
}
