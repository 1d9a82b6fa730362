/*
 * Decides for each activity whether a banner ad is shown, sets up an adaptive banner to fill the
 * screen width, and loads it with personalized or non-personalized targeting based on consent. The
 * static fields are shared by every instance: ConsentInfoListener and the consent form callbacks
 * write consentStatus and eeaState, and showAd reads consentStatus. The constructor makes the
 * show-or-not choice once; showAd then reveals the views and requests an ad, and in this document
 * it is called once the consent status has been updated. AdConsent holds the helpers that
 * initialize the ads SDK, map a consent status to a stored code and show the consent form.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syterel.groceryproapp.ManageSubscriptions;
import com.syterel.groceryproapp.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.grocery.core.DeviceIdHasher;
import kotlin.NoWhenBranchMatchedException;
import clock.AppClock;
import androidx.preference.PreferenceManager;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public final class AdManager
{
    /**
     * Single holder instance through which the consent helpers are reached.
     */
    public static final AdConsent consentHelper;
    /**
     * Starts as UNKNOWN; showAd requests personalized ads only when this is PERSONALIZED, so
     * UNKNOWN and NON_PERSONALIZED both get the "npa" request.
     */
    public static ConsentStatus consentStatus;
    /**
     * -1 until consent info arrives, then 1 for a request in the EEA or of unknown location (or
     * after a failed update) and 0 otherwise.
     */
    public static int eeaState;
    /**
     * Set to true only after MobileAds.initialize returns without throwing, so a failed attempt is
     * tried again on the next initMobileAds call.
     */
    public static boolean initialized;
    /**
     * True from the moment the consent form opens until it closes or reports an error.
     */
    public static boolean isLoading;
    public final View adBuffer;
    public final FrameLayout adContainer;
    public final AdView adView;
    /**
     * Once true, showAd returns at once, so the ad views stay hidden for the life of this
     * instance.
     */
    public boolean forcedHidden;
    public final SharedPreferences prefs;
    public final Random random;
    /**
     * Rolled once per instance, so a new activity (and a new AdManager) can get a different
     * outcome.
     */
    public final boolean showAds;
    public final boolean testMode;
    
    static {
        consentHelper = new AdConsent(null);
        AdManager.consentStatus = ConsentStatus.UNKNOWN;
        AdManager.eeaState = -1;
    }
    
    public AdManager(final Activity activity) {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("com.syterel.grocerypro.AD_PREFS", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "a.getSharedPreferences(A\u2026FS, Context.MODE_PRIVATE)");
        this.prefs = sharedPreferences;
        this.random = new Random();
        // A missing install date reads as 0, so daysSinceInstall becomes the whole current day
        // count and ads are very likely shown.
        final int installDate = PreferenceManager.getDefaultSharedPreferences(activity).getInt("com.syterel.grocerypro.INSTALL_DATE", 0);
        final int daysSinceInstall = AppClock.clock.currentDay() - installDate;
        boolean showAds;
        // No ads at all during the first 14 days after install.
        if (daysSinceInstall < 14) {
            showAds = false;
        }
        else {
            // Chance of showing ads grows with the days since install
            final double nextDouble = this.random.nextDouble();
            final double days = daysSinceInstall;
            final double one = 1;
            // The show probability is 0.5 * (1 + tanh((days - 30) / 12)), compared against a
            // uniform draw in [0, 1). For example, at 14 days tanh(-1.33) is about -0.87, which
            // gives about 0.065; at 30 days it gives 0.5; at 54 days tanh(2) is about 0.96, which
            // gives about 0.98.
            showAds = (0.5 * (one + Math.tanh((days - 30.0) / 12.0)) > nextDouble);
        }
        this.showAds = showAds;
        this.testMode = DeviceIdHasher.enabled;
        final View containerView = activity.findViewById(R.id.ad_container);
        Intrinsics.checkNotNullExpressionValue(containerView, "a.findViewById(R.id.ad_container)");
        this.adContainer = (FrameLayout)containerView;
        final View bufferView = activity.findViewById(R.id.ad_buffer);
        Intrinsics.checkNotNullExpressionValue(bufferView, "a.findViewById(R.id.ad_buffer)");
        this.adBuffer = bufferView;
        // Test mode hides the container and the buffer (8 is View.GONE) and sets forcedHidden, so
        // showAd never shows them; the toast uses duration 1, which is Toast.LENGTH_LONG.
        if (this.testMode) {
            this.forcedHidden = true;
            this.adContainer.setVisibility(8);
            this.adBuffer.setVisibility(8);
            Toast.makeText(activity, "OPERATING IN FIREBASE TEST MODE", 1).show();
        }
        this.adView = new AdView(activity);
        // Flag 10 is Base64.NO_WRAP (2) combined with Base64.URL_SAFE (8). The decoded bytes are
        // XORed with the key bytes below, and the key repeats through i % key length; the result,
        // read as UTF-8, becomes the ad unit id.
        final byte[] decode = Base64.decode("VxtLAiYKTzQBJUtBd2FndVBbW1ZwdlNgW0ZJdmNNYWFCYFFxckQ=", 10);
        Intrinsics.checkNotNullExpressionValue(decode, "decode(s, Base64.NO_WRAP or Base64.URL_SAFE)");
        final Charset utf_8 = StandardCharsets.UTF_8;
        final byte[] bytes = "4zfcVzbDtGfuNWSManbcBBfVksyYZxYQuVfBCrxN".getBytes(utf_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        final byte[] array = new byte[decode.length];
        for (int length = decode.length, i = 0; i < length; ++i) {
            array[i] = (byte)(decode[i] ^ bytes[i % bytes.length]);
        }
        this.adView.setAdUnitId(new String(array, utf_8));
        // Clears the container first so it holds only this instance's AdView.
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        // densityDpi / 160 converts pixels to dp. For example, 1080 px at 420 dpi gives a density
        // of 2.625, and adWidth becomes 411 dp.
        final float density = activity.getResources().getConfiguration().densityDpi / 160.0f;
        int widthPixels;
        // API 30 and later read the current window bounds; older versions fall back to the default
        // display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = activity.getWindowManager().getCurrentWindowMetrics().getBounds().width();
        }
        else {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            widthPixels = displayMetrics.widthPixels;
        }
        final int adWidth = (int)(widthPixels / density);
        // An anchored adaptive banner picks its height from this dp width and the current
        // orientation.
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        this.adView.setAdSize(adSize);
    }
    
    /**
     * Checks run in order: forced hiding, then the install-age roll, then the views are made
     * visible; test mode stops before any request is made.
     */
    public final void showAd() {
        if (this.forcedHidden) {
            return;
        }
        if (!this.showAds) {
            return;
        }
        this.adView.setVisibility(View.VISIBLE);
        this.adContainer.setVisibility(View.VISIBLE);
        this.adBuffer.setVisibility(View.VISIBLE);
        if (this.testMode) {
            return;
        }
        AdRequest request;
        if (AdManager.consentStatus == ConsentStatus.PERSONALIZED) {
            request = new AdRequest.Builder().build();
        }
        else {
            // Any status other than PERSONALIZED, including UNKNOWN, passes "npa" = "1" through
            // the AdMob adapter's extras, which asks for non-personalized ads.
            final Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            final AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            request = builder.build();
        }
        this.adView.loadAd(request);
    }
    
    /**
     * Bridges the consent form's events to a ConsentFormCallback; form must be assigned before the
     * form finishes loading, because onConsentFormLoaded is what shows it.
     */
    public static final class ConsentFormHandler extends ConsentFormListener
    {
        public final ConsentFormCallback callback;
        public ConsentForm form;
        
        public ConsentFormHandler(final ConsentFormCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public void onConsentFormClosed(final ConsentStatus status, final Boolean userPrefersAdFree) {
            final boolean prefersAdFree = userPrefersAdFree;
            Intrinsics.checkNotNullParameter(status, "consentStatus");
            AdManager.isLoading = false;
            // Choosing ad-free takes precedence: it opens the manage screen and records no consent
            // status. A close with UNKNOWN, meaning no option was picked, changes nothing.
            if (prefersAdFree) {
                this.callback.onOpenManage();
            }
            else if (status != ConsentStatus.UNKNOWN) {
                this.callback.onConsentChosen(status);
            }
        }
        
        @Override
        public void onConsentFormError(final String errorDescription) {
            // An error only clears the loading flag; consentStatus keeps its current value.
            Intrinsics.checkNotNullParameter(errorDescription, "errorDescription");
            AdManager.isLoading = false;
        }
        
        @Override
        public void onConsentFormOpened() {
            AdManager.isLoading = true;
        }
        
        @Override
        public void onConsentFormLoaded() {
            final ConsentForm form = this.form;
            // With no form assigned, the loaded event shows nothing.
            if (form != null) {
                form.show();
            }
        }
        
        /**
         * Receives the result of the consent form: either a concrete status or a request to open
         * the ad-free purchase screen.
         */
        public interface ConsentFormCallback
        {
            void onConsentChosen(final ConsentStatus p0);
            
            void onOpenManage();
        }
    }
    
    /**
     * Consent helpers reached through the shared consentHelper instance; the marker argument is
     * ignored.
     */
    public static final class AdConsent
    {
        public AdConsent(final DefaultConstructorMarker marker) {
        }
    
        /**
         * Maps a status to the stored consent code: PERSONALIZED gives 1, NON_PERSONALIZED gives 2
         * and UNKNOWN gives 0. Any other enum value throws NoWhenBranchMatchedException.
         */
        public static final int toConsentCode(final AdConsent adConsent, final ConsentStatus consentStatus) {
            int code = 1;
            switch (consentStatus) {
                case PERSONALIZED:
                    break;
                case NON_PERSONALIZED:
                    code = 2;
                    break;
                case UNKNOWN:
                    code = 0;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            return code;
        }

        public final void initMobileAds(final Context context) {
            if (!AdManager.initialized) {
                boolean initialized = false;
                try {
                    // Passes the application context, so the SDK does not hold on to an activity.
                    MobileAds.initialize(context.getApplicationContext());
                    initialized = true;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                AdManager.initialized = initialized;
            }
        }
        
        /**
         * Builds a consent form that links to the privacy policy URL and offers personalized,
         * non-personalized and ad-free options, then loads it; the form appears later, in
         * onConsentFormLoaded. The runnable runs only after a personalized or non-personalized
         * choice.
         */
        public final void showConsentForm(final Context context, final Runnable runnable) {
            Intrinsics.checkNotNullParameter(context, "context");
            try {
                final URL policyUrl = new URL(context.getString(R.string.pp_url));
                final ConsentFormHandler consentFormHandler = new ConsentFormHandler(new ConsentFormHandler.ConsentFormCallback() {
                    @Override
                    public void onConsentChosen(ConsentStatus consentStatus) {
                        AdManager.AdConsent consentHelper = AdManager.consentHelper;
                        // A choice is written to three places in turn: the shared static, the
                        // consent SDK and the ad preferences as the code from toConsentCode. Only
                        // after that does the runnable run.
                        AdManager.consentStatus = consentStatus;
                        ConsentInformation.getInstance(context).setConsentStatus(AdManager.consentStatus, "programmatic");
                        SharedPreferences preferences = context.getSharedPreferences("com.syterel.grocerypro.AD_PREFS", Context.MODE_PRIVATE);
                        preferences.edit().putInt("com.syterel.grocerypro.GDPR_AD_CONSENT", AdConsent.toConsentCode(consentHelper, AdManager.consentStatus)).apply();
                        runnable.run();
                    }
                    
                    @Override
                    public void onOpenManage() {
                        // The ad-free option opens the ManageSubscriptions activity and leaves
                        // consent unrecorded.
                        context.startActivity(new Intent(context, ManageSubscriptions.class));
                    }
                });
                final ConsentForm.Builder builder = new ConsentForm.Builder(context, policyUrl);
                builder.withListener(consentFormHandler);
                builder.withPersonalizedAdsOption();
                builder.withNonPersonalizedAdsOption();
                builder.withAdFreeOption();
                consentFormHandler.form = builder.build();
                consentFormHandler.form.load();
            }
            catch (MalformedURLException ex) {
                ex.printStackTrace();
                // If the policy URL cannot be parsed, no form is shown, the runnable is not run,
                // and the status falls back to NON_PERSONALIZED.
                AdManager.consentStatus = ConsentStatus.NON_PERSONALIZED;
            }
        }
    }
}
