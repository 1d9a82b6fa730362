package app.ui.callbacks;

import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCallback;

import app.base.AppActivity;
import app.rennolix.ImportJsonExecute;
import app.rennolix.RecipeImporter;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One class handles three callback roles; each method casts source to a different type, so an
 * instance is usable only for the role matching its source.
 */
public final class MultiCallback implements ActivityResultCallback, SuccessContinuation, Continuation {
    public final Object source;

    public MultiCallback(Object source) {
        this.source = source;
    }

    @Override  // recipe import result
    public void onActivityResult(Object result) {
        RecipeListFragment component = (RecipeListFragment) source;
        Uri uri = (Uri) result;
        Intrinsics.checkNotNullParameter(component, "this$0");
        // A null URI means the picker was cancelled, and nothing is imported.
        if (uri != null) {
            RecipeImporter.ActivityRef ref = component.importer;
            if (ref == null) {
                Intrinsics.throwUninitializedPropertyAccessException("importer");
                throw null;
            }
            final RecipeListFragment.WeakMessageCallback callback = new RecipeListFragment.WeakMessageCallback(component);
            AppActivity a = ref.activityRef.get();
            // The activity is held weakly; if it is gone the import is skipped silently.
            if (a != null) {
                RecipeImporter importer = new RecipeImporter(a, callback, ref.callback);
                importer.progressDialog.show();
                // Run the import in a coroutine.
                fb.z scope = fb.a0_2.a();
                fb.d_2.a(scope, hb.i_2.a, 0, new ImportJsonExecute(importer, uri, null), 2, null);
            }
        }
    }

    @Override
    public Task then(Object result) {
        g9.c_2 provider = (g9.c_2) source;
        k8.d_2 appCheckTokenResult = (k8.d_2) result;
        Objects.requireNonNull(provider);

        String token;
        // An App Check error is logged and resolves to a null token instead of failing the task.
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

    /**
     * Returns false for a failed task; a successful task returns true even if the experiment
     * update fails or the result is null.
     */
    @Override
    public Object then(Task task) {
        s9.b_2 remoteConfig = (s9.b_2) source;

        Objects.requireNonNull(remoteConfig);
        boolean success = false;
        if (task.isSuccessful()) {
            t9.c_2 configCache = remoteConfig.c;
            // Each store is reset under its own lock, so concurrent readers never see a
            // half-cleared state.
            synchronized (configCache) {
                configCache.c = Tasks.forResult(null);
            }
            t9.h_2 configStorage = configCache.b;
            synchronized (configStorage) {
                configStorage.a.deleteFile(configStorage.b);
            }
            if (task.getResult() != null) {
                JSONArray experiments = ((t9.d_2) task.getResult()).d;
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
}
