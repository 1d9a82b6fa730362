/*
 * Supplies numeric usage limits per tier from a JSON map stored under the Remote Config key
 * app_limits, with built-in JSON defaults. fetchLimits runs at most once: it parses the active
 * app_limits string into params, or the built-in JSON when that string is empty. It then starts an
 * asynchronous chain: apply the settings, set the defaults through TaskListener kind 0, then fetch
 * and activate through RemoteConfigFetcher. getLimit reads params, falls back to defaultLimits,
 * and converts the value with Companion.asLong.
 */
package app.grocery.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import limits.AppLimits;

public final class RemoteConfigLimits implements AppLimits {
    public static RemoteConfigLimits instance;
    /**
     * Remote Config defaults, mapping app_limits to the raw built-in JSON text; TaskListener kind
     * 0 passes this map to setDefaultsAsync.
     */
    public final Map<String, Object> defaultParams;
    /**
     * Set once fetchLimits has started the chain; later calls then return at once.
     */
    public boolean fetched;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * Null until fetchLimits parses it, so getLimit throws before then.
     */
    public Map<String, ? extends Object> params;
    /**
     * The built-in JSON parsed into nested maps. Gson decodes numbers in an Object-typed map as
     * Double, so asLong rounds them.
     */
    public final Map<String, Object> defaultLimits;
    public String lastLimitsJson;
    public static final RemoteConfigLimits.Companion companion;

    static {
        companion = new RemoteConfigLimits.Companion(null);
    }

    public RemoteConfigLimits(DefaultConstructorMarker marker) {
        defaultParams = new HashMap<>();
        lastLimitsJson = "";
        // The same JSON text is the fallback in fetchLimits; a change to one needs the same change
        // to the other.
        String defaultLimitsJson = "{\"free\":{\"meal_limit\":5,\"history_duration\":3,\"history_bin_size\":75,\"sync_delay\":120,\"list_limit\":2,\"recipe_bin_limit\":1,\"share_limit\":1},\"premium\":{\"meal_limit\":20,\"history_duration\":12,\"history_bin_size\":200,\"sync_delay\":30,\"list_limit\":20,\"recipe_bin_limit\":67,\"share_limit\":5}}";
        defaultParams.put("app_limits", defaultLimitsJson);
        Gson gson = new Gson();
        Object parsedDefaults = gson.fromJson(defaultLimitsJson, new RemoteLimitsType().getType());
        Intrinsics.checkNotNullExpressionValue(parsedDefaults, "Gson().fromJson(DEFAULT_\u2026ring?, Any?>?>() {}.type)");
        defaultLimits = (Map)parsedDefaults;
    }

    @Override
    public void fetchLimits(){
        if (this.fetched) {
            return;
        }
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(config, "getInstance()");
        this.remoteConfig = config;
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Built with no options set, so the builder's default settings are applied.
        FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        FirebaseRemoteConfig firebaseRemoteConfig = this.remoteConfig;
        if (firebaseRemoteConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
            throw null;
        }
        String limits = firebaseRemoteConfig.getString("app_limits");
        Map<String, ? extends Object> fromJson;
        // Example: with nothing active, the string is empty, params gets the built-in JSON, and
        // the free tier's meal_limit reads 5.
        if (limits.length() > 0) {
            Gson gson = new Gson();
            TypeToken<Map<String, ? extends Object>> typeToken = new TypeToken<Map<String, ? extends Object>>() {};
            // Malformed JSON makes Gson throw here, before fetched is set, so a later call tries
            // again.
            fromJson = gson.fromJson(limits, typeToken.getType());
        } else {
            Gson gson = new Gson();
            TypeToken<Map<String, ? extends Object>> typeToken = new TypeToken<Map<String, ? extends Object>>() {};
            fromJson = gson.fromJson("{\"free\":{\"meal_limit\":5,\"history_duration\":3,\"history_bin_size\":75,\"sync_delay\":120,\"list_limit\":2,\"recipe_bin_limit\":1,\"share_limit\":1},\"premium\":{\"meal_limit\":20,\"history_duration\":12,\"history_bin_size\":200,\"sync_delay\":30,\"list_limit\":20,\"recipe_bin_limit\":67,\"share_limit\":5}}", typeToken.getType());
        }
        Intrinsics.checkNotNullExpressionValue(fromJson, "{\n            Gson().fro\u2026?>?>() {}.type)\n        }");
        this.params = fromJson;
        final FirebaseRemoteConfig frc = this.remoteConfig;
        if (frc == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
            throw null;
        }
        // Returns without waiting for the chain, so params keeps the value parsed above.
        frc.setConfigSettingsAsync(settings).addOnCompleteListener(new TaskListener(this, 0));
        this.fetched = true;
    }

    @Override
    public long getLimit(String tier, String param) {
        // Throws unless fetchLimits has run. If params maps tier to a map, only that map is
        // consulted. Defaults are used when params lack tier or hold a non-map there. A tier missing
        // from both gives 0.
        Intrinsics.checkNotNullParameter(param, "param");

        Map<String, ? extends Object> remoteParams = this.params;
        if (remoteParams == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParams");
            throw null;
        }
        Object remoteTier = remoteParams.get(tier);
        Object limit = this.defaultLimits.get(tier);
        // Example: with params {free:{meal_limit:8.0}}, free and meal_limit give 8. A param
        // missing from the chosen map gives null, and asLong then throws.
        if (remoteTier instanceof Map) {
            limit = ((Map)remoteTier).get(param);
        } else {
            if (!(limit instanceof Map)) {
                return 0L;
            }
            limit = ((Map)limit).get(param);
        }
        return companion.asLong(limit);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Accepts Long, Integer, Double or Float. Doubles and floats are rounded by Math.round, so
         * 2.5 gives 3. Any other type, including null, throws IllegalArgumentException.
         */
        public final long asLong(Object value) {
            long result = 0L;
            if (value instanceof Long) {
                result = ((Number)value).longValue();
            }
            else if (value instanceof Integer) {
                result = (long)((Number)value).intValue();
            }
            else if (value instanceof Double) {
                result = Math.round(((Number)value).doubleValue());
            }
            else {
                if (!(value instanceof Float)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("Object is not a number ", value));
                }
                result = Math.round(((Number)value).floatValue());
            }
            return result;
        }
    }
}
