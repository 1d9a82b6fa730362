/*
 * Continues two asynchronous chains. For a RemoteConfigLimits, it follows the settings task, sets
 * the Remote Config defaults from defaultParams and hands on to RemoteConfigFetcher. For a
 * FirebaseServer, it takes a history query result and passes each document change to the database,
 * saving the history cache after each one. It deletes history documents whose id gives a value of
 * 5 or more from parseSuffix with prefix H. Last, it marks the history section loaded.
 */
package app.grocery.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.firestore.QuerySnapshot;
import com.syterel.groceryproapp.models.Database;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two callbacks, chosen by kind. Kind 0 needs owner to be an RemoteConfigLimits; any other
 * kind needs a FirebaseServer. A mismatched owner fails the cast.
 */
public final class TaskListener implements OnCompleteListener {
    public final int kind;
    public final Object owner;

    public TaskListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onComplete(Task it) {

        switch (kind) {
            case 0:
                RemoteConfigLimits viewModel = (RemoteConfigLimits) owner;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Intrinsics.checkNotNullParameter(it, "it");

                FirebaseRemoteConfig firebaseRemoteConfig = viewModel.remoteConfig;
                if (firebaseRemoteConfig == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
                    throw null;
                }
                Map<String, Object> defaultConfigsMap = viewModel.defaultParams;
                // it is replaced by the defaults task so the next stage waits on it; the settings
                // task's success is never checked.
                it = firebaseRemoteConfig.setDefaultsAsync(defaultConfigsMap);
                it.addOnCompleteListener(new RemoteConfigFetcher(viewModel));
                return;

            default:
                FirebaseServer server = (FirebaseServer) owner;
                Intrinsics.checkNotNullParameter(server, "this$0");
                Intrinsics.checkNotNullParameter(it, "task");

                // A failed task or a null snapshot returns early, so HISTORY is not marked loaded
                // in those cases.
                if (!it.isSuccessful())
                    return;
                QuerySnapshot snapshot = ((QuerySnapshot) it.getResult());
                if (snapshot == null)
                    return;
                Database db = server.db;
                if (db == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }

                ArrayList<FirebaseServer.DocumentChange> changes = (ArrayList<FirebaseServer.DocumentChange>) server.getDocumentChanges(snapshot);
                for (FirebaseServer.DocumentChange change : changes) {
                    db.onHistoryLoaded(change.data);
                    // The cache is saved after every change rather than once after the loop, so a
                    // failure partway through keeps the earlier changes saved.
                    db.localCache.saveHistory(db.historyCache);
                    int bin = db.parseSuffix("H", change.id);
                    // Example: an id that parses to 5 is loaded and cached, then passed to
                    // deleteDocument for the history collection; an id that parses to 4 is kept.
                    if (bin >= 5)
                        server.deleteDocument("history", change.id);
                }
                db.markLoaded(Section.HISTORY);
        }
    }
}
