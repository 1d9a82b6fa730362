package app.ui.callbacks;

import android.content.SharedPreferences;
import android.view.View;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;
import java.util.TimeZone;

/**
 * Shows or hides ads as the pause state changes, and settles ad consent on first use.
 */
public final class ConsentObserver implements androidx.lifecycle.s_2 {
    public final AdManager owner;
    public final xa.a_2 allow;
    public final f.j_2 activity;

    public ConsentObserver(
            AdManager owner, xa.a_2 allow, f.j_2 activity) {

        this.owner = owner;
        this.allow = allow;
        this.activity = activity;
    }

    @Override
    public final void g(final Object o) {
        final AdManager this$0 = this.owner;
        final xa.a_2 $allow = this.allow;
        final f.j_2 as = this.activity;
        Boolean paused = (Boolean) o;
        ya.c_2.d(this$0, "this$0");
        ya.c_2.d($allow, "$allow");
        ya.c_2.d(as, "$a");
        // A null value does nothing; true hides all ad views at once.
        if (paused != null) {
            if (paused.booleanValue()) {
                this$0.forcedHidden = true;
                this$0.adView.setVisibility(View.GONE);
                this$0.adContainer.setVisibility(View.GONE);
                this$0.adBuffer.setVisibility(View.GONE);
            } else if ((Boolean) $allow.b() && !this$0.testMode) {
                this$0.forcedHidden = false;
                if (!AdManager.formShowing) {

                    AdManager.AdConsent creator = AdManager.consentHelper;
                    final ConsentStatus unknown = ConsentStatus.UNKNOWN;
                    final int storedConsent = this$0.prefs.getInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdManager.AdConsent.toConsentCode(creator, unknown));
                    // Stored code 1 is personalized, 2 is non-personalized, anything else unknown.
                    AdManager.consentStatus = storedConsent != 1 ? storedConsent != 2 ? unknown : ConsentStatus.NON_PERSONALIZED : ConsentStatus.PERSONALIZED;

                    // analytics collection stays off for users marked as EEA
                    final g6.d2_2 analytics;
                    final g6.h1_2 collectionTask;
                    // EEA state is 1 for EEA, 0 for not, -1 if never stored; only 1 turns
                    // analytics off.
                    if ((AdManager.eeaState = this$0.prefs.getInt("com.syterel.grocerypro.GDPR_IS_EEA", -1)) == 1) {
                        analytics = FirebaseAnalytics.getInstance(as).a;
                        Objects.requireNonNull(analytics);
                        collectionTask = new g6.h1_2(analytics, Boolean.FALSE);
                    } else {
                        analytics = FirebaseAnalytics.getInstance(as).a;
                        Objects.requireNonNull(analytics);
                        collectionTask = new g6.h1_2(analytics, Boolean.TRUE);
                    }
                    analytics.a.execute(collectionTask);

                    if (AdManager.consentStatus == unknown) {
                        final ConsentInformation instance = ConsentInformation.d(as);
                        // a raw UTC offset between 0 and +2 hours counts as a possible EEA location
                        final float n = TimeZone.getDefault().getRawOffset() / 3.6E06F;
                        // For example, UTC+1 gives 1.0 and counts as EEA; UTC-5 gives -5.0 and
                        // does not. The 0.01 margin absorbs float rounding.
                        final boolean b = n < -0.01F || n > 2.01F;

                        if (b) {
                            AdManager.eeaState = 0;
                            // Outside that range, consent is set to personalized and stored
                            // without asking.
                            instance.k(AdManager.consentStatus = ConsentStatus.PERSONALIZED, "programmatic");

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
                            AdManager.formShowing = true;

                            try {
                                instance.i(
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
