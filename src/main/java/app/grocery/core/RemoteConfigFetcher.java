/*
 * Runs in the chain that RemoteConfigLimits.fetchLimits starts, once the defaults task has
 * completed. It does not check whether that task succeeded. It reads the view model's
 * remoteConfig, which fetchLimits must already have set, or it throws the uninitialized-property
 * exception.
 */
package app.grocery.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * Second stage after the defaults: it fetches with the stored minimum fetch interval and
 * activates. ConfigListener with kind 1 receives the outcome.
 */
public final class RemoteConfigFetcher implements OnCompleteListener {
    public final RemoteConfigLimits viewModel;

    public RemoteConfigFetcher(RemoteConfigLimits viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onComplete(Task task) {
        Intrinsics.checkNotNullParameter(this.viewModel, "this$0");
        // The task is only null-checked; its result and any failure are not inspected before
        // fetching.
        Intrinsics.checkNotNullParameter(task, "it");
        FirebaseRemoteConfig firebaseRemoteConfig = this.viewModel.remoteConfig;
        if (firebaseRemoteConfig == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
            throw null;
        }
        ConfigListener configListener = new ConfigListener(this.viewModel, 1);
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(configListener);
    }
}
