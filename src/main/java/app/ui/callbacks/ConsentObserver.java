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

/**
 * Shows or hides ads as the pause state changes, and settles ad consent on first use.
 */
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
    public final void onChanged(final Boolean o) {
        final AdManager this$0 = this.owner;
        final Function0<Boolean> $allow = this.allow;
        final AppCompatActivity as = this.activity;
        Boolean paused = (Boolean) o;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($allow, "$allow");
        Intrinsics.checkNotNullParameter(as, "$a");
        // A null value does nothing; true hides all ad views at once.
        if (paused != null) {
            if (paused.booleanValue()) {
                this$0.forcedHidden = true;
                this$0.adView.setVisibility(View.GONE);
                this$0.adContainer.setVisibility(View.GONE);
                this$0.adBuffer.setVisibility(View.GONE);
            } else if ((Boolean) $allow.invoke() && !this$0.testMode) {
                this$0.forcedHidden = false;
                if (!AdManager.isLoading) {

                    AdManager.AdConsent creator = AdManager.consentHelper;
                    final ConsentStatus unknown = ConsentStatus.UNKNOWN;
                    final int storedConsent = this$0.prefs.getInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(creator, unknown));
                    // Stored code 1 is personalized, 2 is non-personalized, anything else unknown.
                    AdManager.consentStatus = storedConsent != 1 ? storedConsent != 2 ? unknown : ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED;

                    // analytics collection stays off for users marked as EEA
                    // EEA state is 1 for EEA, 0 for not, -1 if never stored; only 1 turns
                    // analytics off.
                    if ((AdManager.eeaState = this$0.prefs.getInt("com.syterel.grocerypro.GDPR_IS_EEA", -1)) == 1) {
                        FirebaseAnalytics.getInstance(as).setAnalyticsCollectionEnabled(false);
                    } else {
                        FirebaseAnalytics.getInstance(as).setAnalyticsCollectionEnabled(true);
                    }

                    if (AdManager.consentStatus == unknown) {
                        final ConsentInformation instance = ConsentInformation.getInstance(as);
                        // a raw UTC offset between 0 and +2 hours counts as a possible EEA location
                        final float n = TimeZone.getDefault().getRawOffset() / 3.6E06F;
                        // For example, UTC+1 gives 1.0 and counts as EEA; UTC-5 gives -5.0 and
                        // does not. The 0.01 margin absorbs float rounding.
                        final boolean b = n < -0.01F || n > 2.01F;

                        if (b) {
                            AdManager.eeaState = 0;
                            // Outside that range, consent is set to personalized and stored
                            // without asking.
                            instance.setConsentStatus(AdManager.consentStatus = ConsentStatus.PERSONALIZED, "programmatic");

                            final SharedPreferences.Editor $this$apply = this$0.prefs.edit();
                            $this$apply.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(creator, AdManager.consentStatus));
                            $this$apply.putInt("com.syterel.grocerypro.GDPR_IS_EEA", AdManager.eeaState);
                            $this$apply.apply();
                        } else {
                            final SharedPreferences.Editor edit = this$0.prefs.edit();
                            // Non-personalized EEA defaults are saved before the request so a
                            // failure or exit leaves a safe state.
                            edit.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(creator, ConsentStatus.NON_PERSONALIZED));
                            edit.putInt("com.syterel.grocerypro.GDPR_IS_EEA", 1);
                            edit.apply();

                            // Blocks a second form while this request runs; the listener must
                            // clear it.
                            AdManager.isLoading = true;

                            try {
                                instance.requestConsentInfoUpdate(
                                        new String[]{"pub-0000000000000000"},
                                        new ConsentInfoListener(instance, this$0, as)
                                );
                                // Returns before showAd; the listener decides what follows.
                                return;
                            } catch (final Exception ex) {
                                // If the request fails with status still unknown, fall back to
                                // non-personalized EEA; then showAd runs.
                                if (AdManager.consentStatus != ConsentStatus.UNKNOWN) {
                                    return;
                                }

                                final AdManager.AdConsent creator2 = AdManager.consentHelper;
                                AdManager.consentStatus = ConsentStatus.NON_PERSONALIZED;
                                AdManager.eeaState = 1;
                                final SharedPreferences.Editor edit2 = this$0.prefs.edit();
                                edit2.putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(creator2, AdManager.consentStatus));
                                edit2.putInt("com.syterel.grocerypro.GDPR_IS_EEA", AdManager.eeaState);
                                edit2.apply();
                            }
                        }
                    }
                    this$0.showAd();
                }
            }
        }
    }
}
