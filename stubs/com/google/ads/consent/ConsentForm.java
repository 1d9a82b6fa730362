// Stand-in for the ads consent library's ConsentForm (not served here): a plain dialog with the
// options the builder enabled; the choice goes to the listener's onConsentFormClosed.
package com.google.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Shows the consent choice as a plain AlertDialog with fixed English text and one button per
 * enabled option, unlike the library, which renders its form in a WebView; a choice then stores
 * the status and reports it to the listener.
 */
public class ConsentForm
{
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalized;
    private final boolean nonPersonalized;
    private final boolean adFree;
    private boolean loaded;

    private ConsentForm(Builder b)
    {
        context = b.context;
        privacyUrl = b.privacyUrl;
        listener = b.listener != null ? b.listener : new ConsentFormListener() { };
        personalized = b.personalized;
        nonPersonalized = b.nonPersonalized;
        adFree = b.adFree;
    }

    /** Nothing to download: the form is ready at once. */
    public void load()
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!personalized && !nonPersonalized)
            {
                listener.onConsentFormError("The form needs at least one ads option.");
            } else
            {
                loaded = true;
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show()
    {
        if (!loaded || !(context instanceof Activity) || ((Activity) context).isFinishing())
        {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("This app is kept free by ads. May they be chosen for you?\n\nPrivacy policy: " + privacyUrl)
                .setCancelable(false);
        if (personalized)
        {
            dialog.setPositiveButton("Yes, show relevant ads", (d, w) -> close(ConsentStatus.PERSONALIZED, false));
        }
        if (nonPersonalized)
        {
            dialog.setNegativeButton("No, show less relevant ads", (d, w) -> close(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (adFree)
        {
            dialog.setNeutralButton("Pay for the ad-free version", (d, w) -> close(ConsentStatus.UNKNOWN, true));
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status, boolean prefersAdFree)
    {
        if (status != ConsentStatus.UNKNOWN)
        {
            ConsentInformation.getInstance(context).setConsentStatus(status, "form");
        }
        listener.onConsentFormClosed(status, prefersAdFree);
    }

    public static class Builder
    {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        public Builder(Context context, URL privacyUrl)
        {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption()
        {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption()
        {
            nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption()
        {
            adFree = true;
            return this;
        }

        public ConsentForm build()
        {
            return new ConsentForm(this);
        }
    }
}
