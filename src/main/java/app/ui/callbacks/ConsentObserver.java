/*
 * Reacts to a Boolean pause signal for ads. true hides every AdManager ad view, while false, if
 * allowed and not in test mode, restores ad consent from shared preferences, sets Firebase
 * Analytics collection from the stored EEA flag, resolves unknown consent and shows an ad.
 * consentStatus, eeaState and isLoading are static on AdManager, so every observer shares them.
 * For an unknown status, a time zone outside the UTC 0 to +2 hour band gets personalized consent.
 * Otherwise non-personalized consent is saved and a consent info update is requested, with its
 * answer going to ConsentInfoListener.
 */
package app.ui.callbacks;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.TimeZone;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentObserver implements Observer<Boolean> {
    public final AdManager owner;
    public final Function0<Boolean> allow;
    public final AppCompatActivity activity;

    public ConsentObserver(
            AdManager owner, Function0<Boolean> allow, AppCompatActivity activity) {

        this.owner = owner;
        this.allow = allow;
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Boolean paused) {
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(allow, "$allow");
        Intrinsics.checkNotNullParameter(activity, "$a");
        // A null value changes nothing.
        if (paused != null) {
            if (paused.booleanValue()) {
                // Pausing sets forcedHidden and hides all three ad views without any consent work.
                owner.forcedHidden = true;
                owner.adView.setVisibility(View.GONE);
                owner.adContainer.setVisibility(View.GONE);
                owner.adBuffer.setVisibility(View.GONE);
            } else if (allow.invoke() && !owner.testMode) {
                owner.forcedHidden = false;
                // isLoading is set before the consent request below, so later changes skip this
                // whole block until it is cleared.
                if (!AdManager.isLoading) {

                    AdManager.AdConsent consentHelper = AdManager.consentHelper;
                    final ConsentStatus unknown = ConsentStatus.UNKNOWN;
                    // Stored code 1 becomes PERSONALIZED, 2 becomes NON_PERSONALIZED and any other
                    // value UNKNOWN, and with nothing stored the default is the code for UNKNOWN.
                    final int storedConsent = owner.prefs.getInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(consentHelper, unknown));
                    AdManager.consentStatus = storedConsent != 1 ? storedConsent != 2 ? unknown : ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED;

                    // analytics collection stays off for users marked as EEA
                    // EEA state is 1 for EEA, 0 for not, -1 if never stored; only 1 turns
                    // analytics off.
                    if ((AdManager.eeaState = owner.prefs.getInt("com.syterel.grocerypro.GDPR_IS_EEA", -1)) == 1) {
                        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(false);
                    } else {
                        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(true);
                    }

                    if (AdManager.consentStatus == unknown) {
                        final ConsentInformation consentInfo = ConsentInformation.getInstance(activity);
                        // a raw UTC offset between 0 and +2 hours counts as a possible EEA location
                        final float utcOffsetHours = TimeZone.getDefault().getRawOffset() / 3.6E06F;
                        final boolean outsideEea = utcOffsetHours < -0.01F || utcOffsetHours > 2.01F;

                        if (outsideEea) {
                            AdManager.eeaState = 0;
                            // Outside the band, personalized consent is set on the consent library
                            // and saved with EEA state 0, so later resumes read a known status and
                            // skip this block.
                            consentInfo.setConsentStatus(AdManager.consentStatus = ConsentStatus.PERSONALIZED, "programmatic");

                            final SharedPreferences.Editor editor = owner.prefs.edit();
                            editor.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(consentHelper, AdManager.consentStatus));
                            editor.putInt("com.syterel.grocerypro.GDPR_IS_EEA", AdManager.eeaState);
                            editor.apply();
                        } else {
                            // Inside the band, non-personalized consent and EEA state 1 are
                            // written before the request while the static consentStatus is still
                            // UNKNOWN.
                            final SharedPreferences.Editor editor = owner.prefs.edit();
                            editor.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(consentHelper, ConsentStatus.NON_PERSONALIZED));
                            editor.putInt("com.syterel.grocerypro.GDPR_IS_EEA", 1);
                            editor.apply();

                            AdManager.isLoading = true;

                            try {
                                consentInfo.requestConsentInfoUpdate(
                                        new String[]{"pub-0000000000000000"},
                                        new ConsentInfoListener(consentInfo, owner, activity)
                                );
                                // After a successful request the method returns without showAd,
                                // leaving the next step to ConsentInfoListener.
                                return;
                            } catch (final Exception ex) {
                                // If consentStatus is no longer UNKNOWN the method returns without
                                // showing an ad. Otherwise non-personalized consent with EEA state
                                // 1 is stored as a fallback and showAd still runs.
                                if (AdManager.consentStatus != ConsentStatus.UNKNOWN) {
                                    return;
                                }

                                AdManager.consentStatus = ConsentStatus.NON_PERSONALIZED;
                                AdManager.eeaState = 1;
                                final SharedPreferences.Editor fallbackEditor = owner.prefs.edit();
                                fallbackEditor.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(consentHelper, AdManager.consentStatus));
                                fallbackEditor.putInt("com.syterel.grocerypro.GDPR_IS_EEA", AdManager.eeaState);
                                fallbackEditor.apply();
                            }
                        }
                    }
                    // Reached when the status was already known, when the time zone is outside the
                    // band, or after the fallback for a failed request.
                    owner.showAd();
                }
            }
        }
    }
}
