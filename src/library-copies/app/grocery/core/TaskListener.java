// Cut from src/main/java/app/grocery/core/TaskListener.java: kind 0: inlined FirebaseRemoteConfig.setDefaultsAsync(Map) internals; replaced by that call
                // Each default becomes a string: byte arrays are decoded with the platform default
                // charset, and everything else goes through toString. A null default value throws
                // here.
                Map<String, Object> defaultHashMap = new HashMap<>();
                /**
                 * The map must be non-null, because iterating a null map throws.
                 */
                Map<String, Object> defaultConfigsMap = this$0.defaultParams;
                for (Map.Entry<String, Object> entry : defaultConfigsMap.entrySet()) {
                    String defaultKey = entry.getKey();
                    Object defaultValue = entry.getValue();
                    if (defaultValue instanceof byte[]) {
                        defaultHashMap.put(defaultKey, new String((byte[]) defaultValue));
                    } else {
                        defaultHashMap.put(defaultKey, defaultValue.toString());
                    }
                }
                try {
                    // Keys are copied unchanged, and every value is already a String.
                    JSONObject jsonObject = new JSONObject(defaultHashMap);
                    // The defaults become the config body, and the array and object after it start
                    // empty.
                    t9.d_2 ttdRemoteConfig = new t9.d_2(jsonObject, t9.d_2.f, new JSONArray(), new JSONObject());
                    it = firebaseRemoteConfig.e.c(ttdRemoteConfig).t(androidx.appcompat.widget.d_2.u);
                } catch (JSONException e) {
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                    // A map that cannot be processed is only logged. Callers get the task from
                    // s6.l_2.e(null) instead of an exception.
                    it = s6.l_2.e((Object) null);
                }
