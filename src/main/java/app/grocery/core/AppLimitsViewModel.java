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

/**
 * Limits are looked up by tier key, then by parameter name, to get a number. Values come from the
 * remote map first and the built-in defaults second.
 */
public final class AppLimitsViewModel implements AppLimits {
    public static AppLimitsViewModel instance;
    public final Map<String, Object> defaultParams;
    public boolean fetched;
    public FirebaseRemoteConfig remoteConfig;
    public Map<String, ? extends Object> params;
    public final Map<String, Object> defaultLimits;
    public String lastKey;
    public static final AppLimitsViewModel.Companion companion;

    static {
        companion = new AppLimitsViewModel.Companion(null);
    }

    public AppLimitsViewModel(DefaultConstructorMarker marker) {
        defaultParams = (Map)new HashMap();
        lastKey = "";
        // The same JSON is registered as the "app_limits" default and parsed as the local
        // fallback. Keep it identical to the copy in fetchLimits.
        String DEFAULT_LIMITS = "{\"free\":{\"meal_limit\":5,\"history_duration\":3,\"history_bin_size\":75,\"sync_delay\":120,\"list_limit\":2,\"recipe_bin_limit\":1,\"share_limit\":1},\"premium\":{\"meal_limit\":20,\"history_duration\":12,\"history_bin_size\":200,\"sync_delay\":30,\"list_limit\":20,\"recipe_bin_limit\":67,\"share_limit\":5}}";
        defaultParams.put("app_limits", DEFAULT_LIMITS);
        Gson gson = new Gson();
        Object parsedDefaults = gson.fromJson(DEFAULT_LIMITS, new RemoteLimitsType().getType());
        Intrinsics.checkNotNullExpressionValue(parsedDefaults, "Gson().fromJson(DEFAULT_\u2026ring?, Any?>?>() {}.type)");
        defaultLimits = (Map)parsedDefaults;
    }

    @Override
    public void fetchLimits(){
        // Runs once per instance. fetched is set only at the end, so an exception earlier lets a
        // later call retry.
        if (this.fetched) {
            return;
        }
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Intrinsics.checkNotNullExpressionValue(config, "getInstance()");
        this.remoteConfig = config;
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        FirebaseRemoteConfig firebaseRemoteConfig = this.remoteConfig;
        if (firebaseRemoteConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
            throw null;
        }
        // Params are read before the fetch below starts, so they hold whatever value is available
        // now. An empty string falls back to the built-in JSON.
        String limits = firebaseRemoteConfig.getString("app_limits");
        Map<String, ? extends Object> fromJson;
        if (limits.length() > 0) {
            Gson gson = new Gson();
            TypeToken<Map<String, ? extends Object>> it = new TypeToken<Map<String, ? extends Object>>() {};
            fromJson = (Map) gson.fromJson(limits, it.getType());
        } else {
            Gson gson2 = new Gson();
            TypeToken<Map<String, ? extends Object>> it = new TypeToken<Map<String, ? extends Object>>() {};
            fromJson = gson2.fromJson("{\"free\":{\"meal_limit\":5,\"history_duration\":3,\"history_bin_size\":75,\"sync_delay\":120,\"list_limit\":2,\"recipe_bin_limit\":1,\"share_limit\":1},\"premium\":{\"meal_limit\":20,\"history_duration\":12,\"history_bin_size\":200,\"sync_delay\":30,\"list_limit\":20,\"recipe_bin_limit\":67,\"share_limit\":5}}", it.getType());
        }
        Intrinsics.checkNotNullExpressionValue(fromJson, "{\n            Gson().fro\u2026?>?>() {}.type)\n        }");
        this.params = fromJson;
        final FirebaseRemoteConfig frc = this.remoteConfig;
        if (frc == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
            throw null;
        }
        // Chain: TaskListener kind 0 applies the defaults, then RemoteConfigFetcher fetches.
        frc.setConfigSettingsAsync(settings).addOnCompleteListener(new TaskListener(this, 0));
        this.fetched = true;
    }

    @Override
    public long getLimit(String key, String param) {
        // Throws unless fetchLimits has run. If params maps key to a map, only that map is
        // consulted. Defaults are used when params lack key or hold a non-map there. A key missing
        // from both gives 0.
        Intrinsics.checkNotNullParameter(param, "param");

        Map<String, ? extends Object> map = this.params;
        if (map == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParams");
            throw null;
        }
        Object object = map.get(key);
        Object object2 = this.defaultLimits.get(key);
        if (object instanceof Map) {
            object2 = ((Map)object).get(param);
        } else {
            if (!(object2 instanceof Map)) {
                return 0L;
            }
            object2 = ((Map)object2).get(param);
        }
        return companion.asLong(object2);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Gson reads JSON numbers in Object maps as Double, so rounding is the usual path, e.g.
         * 2.6 becomes 3. Null or non-numbers throw IllegalArgumentException.
         */
        public final long asLong(Object obj) {
            long l = 0L;
            if (obj instanceof Long) {
                l = ((Number)obj).longValue();
            }
            else if (obj instanceof Integer) {
                l = (long)((Number)obj).intValue();
            }
            else if (obj instanceof Double) {
                l = (long) Math.round(((Number)obj).doubleValue());
            }
            else {
                if (!(obj instanceof Float)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("Object is not a number ", obj));
                }
                l = Math.round(((Number)obj).floatValue());
            }
            return l;
        }
    }
}
