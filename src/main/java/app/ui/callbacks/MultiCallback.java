package app.ui.callbacks;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import androidx.appcompat.app.AppCompatActivity;
import app.rennolix.ImportJsonExecuteKt;
import app.rennolix.ImportState;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * One class handles three callback roles; each method casts source to a different type, so an
 * instance is usable only for the role matching its source.
 */
public final class MultiCallback implements ActivityResultCallback {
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
            ImportState.ImportListenerHolder ref = component.importer;
            if (ref == null) {
                Intrinsics.throwUninitializedPropertyAccessException("importer");
                throw null;
            }
            final RecipeListFragment.WeakMessageCallback callback = new RecipeListFragment.WeakMessageCallback(component);
            AppCompatActivity a = ref.activityRef.get();
            // The activity is held weakly; if it is gone the import is skipped silently.
            if (a != null) {
                ImportState importer = new ImportState(a, callback, ref.listener);
                importer.listener.onStarted();
                // Run the import in a coroutine.
                CoroutineScope scope = CoroutineScopeKt.MainScope();
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> ImportJsonExecuteKt.ImportJsonExecute(importer, uri, c));
            }
        }
    }

}
