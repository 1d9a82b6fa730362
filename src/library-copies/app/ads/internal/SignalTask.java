/*
 * Runs one of several small signal-gathering jobs as a Callable, choosing the job by type and
 * casting target to the matching source. Depending on type, it marks a collector ready, reads a
 * cookie string, builds a consent signal from shared preferences, reports whether the query info
 * type is requester_type_2, or wraps a list of values. Any type outside 0 to 3 takes the list
 * path.
 */
package app.ads.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;

import java.util.Objects;
import java.util.concurrent.Callable;

import services.ServiceRegistry;
import util.AdUtils;

public final class SignalTask implements Callable {
    public final Object target;
    public final int type;
    @Override
    public final Object call(){
        switch (this.type) {
            case 0:
                SignalCollector collector = (SignalCollector) this.target;
                // Type 0 only sets the collector's ready flag and returns null.
                collector.ready.set(Boolean.TRUE);
                return null;

            case 1:
                // A null CookieManager yields an empty string rather than an error; otherwise the
                // cookie is looked up for the URL held in COOKIE_URL.
                String str = "";
                android.webkit.CookieManager cookieManager = (android.webkit.CookieManager) this.target;
                if (cookieManager != null) {
                    ConfigFlag<String> cookieFlag = ConfigFlags.COOKIE_URL;
                    str = cookieManager.getCookie((String) AdConfig.INSTANCE.flags.get(cookieFlag));
                }
                return str;

            case 2:
                ConsentSignalSource source = (ConsentSignalSource) this.target;
                String str2 = "";
                Objects.requireNonNull(source);
                AdUtils utils = ServiceRegistry.INSTANCE.adUtils;
                Context context = source.context;
                // Each consent piece has its own flag. When a flag is off, its value stays empty,
                // or the IAB bundle stays null, and its preferences are not read.
                ConfigFlag<Boolean> consentFlag = ConfigFlags.CONSENT_STRING_ENABLED;
                if (!AdConfig.INSTANCE.flags.get(consentFlag).booleanValue()) {
                    context = null;
                }
                String str3 = context != null ? context.getSharedPreferences("mobileads_consent", 0).getString("consent_string", "") : "";
                ConfigFlag<Boolean> fcFlag = ConfigFlags.FC_CONSENT_ENABLED;
                if (AdConfig.INSTANCE.flags.get(fcFlag).booleanValue()) {
                    // Unlike the consent string, this read uses source.context directly, so it
                    // depends only on the FC flag.
                    str2 = source.context.getSharedPreferences("mobileads_consent", 0).getString("fc_consent", "");
                }
                Context context2 = source.context;
                ConfigFlag<Boolean> iabFlag = ConfigFlags.IAB_CONSENT_ENABLED;
                if (!AdConfig.INSTANCE.flags.get(iabFlag).booleanValue()) {
                    context2 = null;
                }
                // IAB values come from the app's default preferences, not from the
                // mobileads_consent file.
                SharedPreferences sharedPreferences = context2 != null ? PreferenceManager.getDefaultSharedPreferences(context2) : null;
                if (sharedPreferences != null) {
                    Bundle bundle = new Bundle();
                    if (sharedPreferences.contains("IABConsent_CMPPresent")) {
                        bundle.putBoolean("IABConsent_CMPPresent", sharedPreferences.getBoolean("IABConsent_CMPPresent", false));
                    }
                    // Only keys that exist are copied, so an absent key is left out of the bundle
                    // rather than stored as null; for example, with only IABConsent_ConsentString
                    // present, the bundle holds that one entry.
                    String[] strArr = {"IABConsent_SubjectToGDPR", "IABConsent_ConsentString", "IABConsent_ParsedPurposeConsents", "IABConsent_ParsedVendorConsents"};
                    for (int i = 0; i < 4; i++) {
                        String str4 = strArr[i];
                        if (sharedPreferences.contains(str4)) {
                            bundle.putString(str4, sharedPreferences.getString(str4, null));
                        }
                    }
                    // With the IAB flag on, a bundle is returned even when no key exists, so an
                    // empty bundle and null carry different meanings.
                    return new ConsentSignal(str3, str2, bundle);
                }
                return new ConsentSignal(str3, str2, null);
            case 3:
                Bundle bundle2 = ((RequestConfig) ((QueryInfoSignalSource) this.target).config).request.extras;
                // Missing extras count as unspecified, so only an explicit query_info_type of
                // requester_type_2 gives true.
                boolean requesterType2 = "requester_type_2".equals(bundle2 == null ? "unspecified" : bundle2.getString("query_info_type"));
                return new QueryInfoSignal(requesterType2);

            default:
                return new ListSignal(((ListSignalSource) this.target).values, (int) 1);

        }
    }
    public SignalTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
