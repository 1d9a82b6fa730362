// Stand-in for Firebase Remote Config (not served here): there is no server, so values are the
// app's defaults and a fetch completes with nothing new to activate.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig
{
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig()
    {
    }

    public static FirebaseRemoteConfig getInstance()
    {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings)
    {
        // The settings are ignored, unlike Remote Config, which applies them to later fetches.
        return Tasks.forResult(null);
    }

    /** Values become strings, as in Remote Config: byte arrays as UTF-8, others by toString. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap)
    {
        defaults.clear();
        for (Map.Entry<String, Object> e : defaultsMap.entrySet())
        {
            Object v = e.getValue();
            defaults.put(e.getKey(), v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v));
        }
        return Tasks.forResult(null);
    }

    public synchronized String getString(String key)
    {
        String value = defaults.get(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    /** Nothing is fetched, so nothing new is activated: the result is false. */
    public Task<Boolean> fetchAndActivate()
    {
        return Tasks.forResult(false);
    }
}
