// Cut from src/main/java/app/grocery/core/AppLimitsViewModel.java: fetchLimits: inlined FirebaseRemoteConfig.getInstance() internals; replaced by that call
        e8.d_2 firebaseApp = e8.d_2.c();
        firebaseApp.a();
        s9.b_2 config = ((s9.k_2) firebaseApp.d.a(s9.k_2.class)).c();
// Cut from src/main/java/app/grocery/core/AppLimitsViewModel.java: fetchLimits: inlined FirebaseRemoteConfig.setConfigSettingsAsync internals (Tasks.call on its executor); replaced by that call
        s9.a_2 callable = new s9.a_2(frc, settings);
        // Chain: TaskListener kind 0 applies the defaults, then RemoteConfigFetcher fetches.
        s6.l_2.c(frc.b, callable).d(new TaskListener(this, 0));
