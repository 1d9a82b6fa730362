// Stand-in for the ads consent library's ConsentInformation (not served here): no network; the
// consent status is kept in SharedPreferences and the request location is never known.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation
{
    private static ConsentInformation instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ConsentInformation(Context context)
    {
        this.context = context;
        prefs = context.getSharedPreferences("com.google.ads.consent.standin", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context)
    {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
        {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    /** With no consent server, the answer is the stored status, delivered on the main thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener)
    {
        ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (publisherIds == null || publisherIds.length == 0)
            {
                listener.onFailedToUpdateConsentInfo("No publisher ids.");
            } else
            {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public void setConsentStatus(ConsentStatus consentStatus)
    {
        setConsentStatus(consentStatus, "programmatic");
    }

    public void setConsentStatus(ConsentStatus consentStatus, String source)
    {
        prefs.edit().putString("status", consentStatus.name()).putString("source", source).apply();
    }

    public ConsentStatus getConsentStatus()
    {
        return ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name()));
    }

    /** No location lookup is possible here, so the location stays unknown. */
    public boolean isRequestLocationInEeaOrUnknown()
    {
        return true;
    }
}
