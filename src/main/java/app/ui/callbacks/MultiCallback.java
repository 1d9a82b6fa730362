/*
 * Receives the document Uri from the recipe import picker and starts a JSON import for it. A null
 * Uri does nothing; otherwise an ImportState is built from the fragment's importer holder, its
 * listener is told the import started, and importJson runs as a coroutine on the main dispatcher.
 * If the holder's activity reference is already cleared, the import is skipped and the listener is
 * never told.
 */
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
 * Activity result callback for the recipe import; source must be the RecipeListFragment.
 */
public final class MultiCallback implements ActivityResultCallback {
    /**
     * Cast to RecipeListFragment on every result; any other type throws ClassCastException.
     */
    public final Object source;

    public MultiCallback(Object source) {
        this.source = source;
    }

    @Override  // recipe import result
    public void onActivityResult(Object result) {
        RecipeListFragment fragment = (RecipeListFragment) source;
        Uri uri = (Uri) result;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (uri != null) {
            ImportState.ImportListenerHolder holder = fragment.importer;
            if (holder == null) {
                // importer is lateinit; this throws if the fragment never set it, before any
                // import work.
                Intrinsics.throwUninitializedPropertyAccessException("importer");
                throw null;
            }
            final RecipeListFragment.WeakMessageCallback callback = new RecipeListFragment.WeakMessageCallback(fragment);
            AppCompatActivity activity = holder.activityRef.get();
            if (activity != null) {
                ImportState importer = new ImportState(activity, callback, holder.listener);
                // onStarted is called before the coroutine launches, so the listener sees the
                // start even if the import then fails at once.
                importer.listener.onStarted();
                // Run the import in a coroutine.
                CoroutineScope scope = CoroutineScopeKt.MainScope();
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (s, c) -> ImportJsonExecuteKt.importJson(importer, uri, c));
            }
        }
    }

}
