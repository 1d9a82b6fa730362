// Cut from src/main/java/app/grocery/core/RemoteConfigFetcher.java: inlined FirebaseRemoteConfig.fetchAndActivate() internals (fetch with the stored minimum interval, then activate); replaced by that call
        com.google.firebase.remoteconfig.internal.a_2 frc = firebaseRemoteConfig.f;
        /**
         * When no minimum interval has been stored, the default constant a_2.i is used.
         */
        long minimumFetchInterval = frc.g.a.getLong("minimum_fetch_interval_in_seconds", com.google.firebase.remoteconfig.internal.a_2.i);
        ConfigListener configListener = new ConfigListener(this.this$0, 1);
        /**
         * configListener is attached at the end of the chain, so it receives the outcome of every
         * step before it.
         */
        frc.e.b().k(frc.c, new t9.e_2(frc, minimumFetchInterval)).t(e8.e_2.w).s(firebaseRemoteConfig.b, new CallbackAdapter3(firebaseRemoteConfig, 5)).d(configListener);
