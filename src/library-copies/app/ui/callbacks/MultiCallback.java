// Cut from src/main/java/app/ui/callbacks/MultiCallback.java: both then(): Firebase Functions App Check token continuation and Remote Config activate continuation; reached only from library code
    @Override
    public Task then(Object result) {
        // The source field is a g9.c_2 provider here and an s9.b_2 in the second then.
        g9.c_2 provider = (g9.c_2) source;
        k8.d_2 appCheckTokenResult = (k8.d_2) result;
        Objects.requireNonNull(provider);

        String token;
        // A non-null error from a() is logged as a warning and the token becomes null; the
        // returned task still succeeds, so callers get null rather than a failure.
        if (appCheckTokenResult.a() != null) {
            StringBuilder sb = new StringBuilder("Error getting App Check token. Error: ");
            sb.append(appCheckTokenResult.a());
            Log.w("FirebaseContextProvider", sb.toString());
            token = null;
        }
        else {
            token = appCheckTokenResult.b();
        }
        return Tasks.forResult(token);
    }

    @Override
    public Object then(Task task) {
        s9.b_2 remoteConfig = (s9.b_2) source;

        Objects.requireNonNull(remoteConfig);
        // A failed task returns false without touching the cache or storage.
        boolean success = false;
        if (task.isSuccessful()) {
            t9.c_2 configCache = remoteConfig.c;
            // The cache's c field is reset to a task of null under the cache's lock, then the file
            // named by configStorage.b is deleted under the storage's lock.
            synchronized (configCache) {
                configCache.c = Tasks.forResult(null);
            }
            t9.h_2 configStorage = configCache.b;
            synchronized (configStorage) {
                configStorage.a.deleteFile(configStorage.b);
            }
            // A null result only logs an error; success is still set to true.
            if (task.getResult() != null) {
                JSONArray experiments = ((t9.d_2) task.getResult()).d;
                // Experiments are passed on only when remoteConfig.a is non-null; a JSONException
                // is logged as an error and an f8.a_2 as a warning, and neither changes the
                // returned value.
                if (remoteConfig.a != null) {
                    try {
                        List<Map<String, String>> onDiskExperiments = s9.b_2.b(experiments);
                        remoteConfig.a.c(onDiskExperiments);
                    } catch (JSONException e) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                    } catch (f8.a_2 e2) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e2);
                    }
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
            }
            success = true;
        }
        return success;
    }
