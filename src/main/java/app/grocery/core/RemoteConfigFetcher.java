package app.grocery.core;

import app.ui.callbacks.CallbackAdapter3;

import kotlin.jvm.internal.Intrinsics;

/**
 * Second stage after the defaults: it reads the stored minimum fetch interval, falling back to
 * a_2.i, and starts a fetch. ConfigListener with kind 1 receives the outcome.
 */
public final class RemoteConfigFetcher implements s6.d_2 {
    public final AppLimitsViewModel this$0;

    public RemoteConfigFetcher(AppLimitsViewModel appLimitsViewModel) {
        this.this$0 = appLimitsViewModel;
    }

    @Override
    public final void a(s6.i_2 task) {
        Intrinsics.checkNotNullParameter(this.this$0, "this$0");
        Intrinsics.checkNotNullParameter(task, "it");
        s9.b_2 firebaseRemoteConfig = this.this$0.remoteConfig;
        if (firebaseRemoteConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
            throw null;
        }
        com.google.firebase.remoteconfig.internal.a_2 frc = firebaseRemoteConfig.f;
        long minimumFetchInterval = frc.g.a.getLong("minimum_fetch_interval_in_seconds", com.google.firebase.remoteconfig.internal.a_2.i);
        ConfigListener configListener = new ConfigListener(this.this$0, 1);
        frc.e.b().k(frc.c, new t9.e_2(frc, minimumFetchInterval)).t(e8.e_2.w).s(firebaseRemoteConfig.b, new CallbackAdapter3(firebaseRemoteConfig, 5)).d(configListener);
    }
}
