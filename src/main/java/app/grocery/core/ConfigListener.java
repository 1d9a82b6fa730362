/*
 * Task completion listener for two kinds of target. It either marks an AuthViewModel as loaded and
 * publishes its pending result, or stores the app limits fetched through Firebase Remote Config on
 * a RemoteConfigLimits. The target is cast according to kind, so pairing a kind with the wrong
 * target type fails with a ClassCastException.
 */
package app.grocery.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigListener implements OnCompleteListener {
    public final int kind;
    public final Object target;

    public ConfigListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onComplete(Task it) {
        // Kind selects the target type: 0 expects an AuthViewModel, any other value an
        // RemoteConfigLimits.
        switch (this.kind) {
            case 0: {
                AuthViewModel viewModel = (AuthViewModel) this.target;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullParameter(it, "it");
                // Both LiveData values are set on every completion, whatever the task outcome, so
                // observers see LOADED even after a failed task.
                viewModel.loadState.setValue(LoadState.LOADED);
                viewModel.resultData.setValue(viewModel.resultValue);
                return;
            }
            default: {
                RemoteConfigLimits viewModel = (RemoteConfigLimits) this.target;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullParameter(it, "task");
                // A failed task leaves lastLimitsJson and params holding their earlier values.
                if (it.isSuccessful()) {
                    FirebaseRemoteConfig remoteConfig = viewModel.remoteConfig;
                    if (remoteConfig == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
                        throw null;
                    }
                    viewModel.lastLimitsJson = remoteConfig.getString("app_limits");
                    // The "app_limits" value is parsed as JSON into a Map, using the type from
                    // LimitsTypeToken, and the result replaces params whole rather than being
                    // merged into it.
                    Object limits = new Gson().fromJson(viewModel.lastLimitsJson, new LimitsTypeToken().getType());
                    Intrinsics.checkNotNullExpressionValue(limits, "Gson().fromJson(status, \u2026ring?, Any?>?>() {}.type)");
                    viewModel.params = (Map) limits;
                }
                return;
            }
        }
    }
}
