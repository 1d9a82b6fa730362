/*
 * Handles the consent SDK's answer about the user's consent and location, and decides how ads
 * proceed. On success it copies the status and EEA flag into AdManager's shared fields and saves
 * both to the ad preferences. If the status is still unknown, an EEA or unknown-location user gets
 * the consent form, while anyone else is treated as personalized; in every case except the form it
 * then calls showAd. On failure it acts only while the status is still UNKNOWN, falling back to
 * non-personalized ads.
 */
package app.ui.callbacks;

import android.content.SharedPreferences;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentInfoListener implements ConsentInfoUpdateListener
{
    public final AppCompatActivity activity;
    public final AdManager adManager;
    public final ConsentInformation information;
    
    public ConsentInfoListener(final ConsentInformation information, final AdManager adManager, final AppCompatActivity activity) {
        this.information = information;
        this.adManager = adManager;
        this.activity = activity;
    }
    
    @Override
    public void onFailedToUpdateConsentInfo(final String errorDescription) {
        Intrinsics.checkNotNullParameter(errorDescription, "errorDescription");
        // A status already known from an earlier update is kept, and in that case showAd is not
        // called from here.
        if (AdManager.consentStatus == ConsentStatus.UNKNOWN) {
            AdManager.consentStatus = ConsentStatus.NON_PERSONALIZED;
            AdManager.eeaState = 1;
            this.adManager.showAd();
        }
    }
    
    @Override
    public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
        Intrinsics.checkNotNullParameter(consentStatus, "consentStatus");
        AdManager.consentStatus = consentStatus;
        // 1 means the request comes from the EEA or from a location the SDK cannot place; 0 means
        // outside the EEA.
        AdManager.eeaState = (this.information.isRequestLocationInEeaOrUnknown() ? 1 : 0);
        // Both values are saved before any branching, so an UNKNOWN status is first stored as code
        // 0.
        final SharedPreferences.Editor editor = this.adManager.prefs.edit();
        editor.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(AdManager.consentHelper, AdManager.consentStatus));
        editor.putInt("com.syterel.grocerypro.GDPR_IS_EEA", AdManager.eeaState);
        editor.apply();
        if (AdManager.consentStatus == ConsentStatus.UNKNOWN) {
            if (AdManager.eeaState == 1) {
                // Returns without calling showAd; the UiUpdateRunnable is run only after the user
                // picks personalized or non-personalized on the form.
                AdManager.consentHelper.showConsentForm(this.activity, new UiUpdateRunnable(this.adManager, 1));
                return;
            }
            // Outside the EEA an unknown status becomes PERSONALIZED, and the code 0 saved above
            // is overwritten with 1.
            AdManager.consentStatus = ConsentStatus.PERSONALIZED;
            this.information.setConsentStatus(AdManager.consentStatus, "programmatic");
            final SharedPreferences.Editor personalizedEditor = this.adManager.prefs.edit();
            personalizedEditor.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(AdManager.consentHelper, AdManager.consentStatus));
            personalizedEditor.apply();
        }
        this.adManager.showAd();
    }
}
