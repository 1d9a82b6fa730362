package app.grocery.core;

import android.util.Log;

import com.syterel.groceryproapp.models.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two callbacks, chosen by kind. Kind 0 needs owner to be an AppLimitsViewModel; any other
 * kind needs a FirebaseServerInterface. A mismatched owner fails the cast.
 */
public final class TaskListener implements s6.d_2 {
    public final int kind;
    public final Object owner;

    public TaskListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void a(s6.i_2 it) {

        switch (kind) {
            case 0:
                AppLimitsViewModel this$0 = (AppLimitsViewModel) owner;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(it, "it");

                s9.b_2 firebaseRemoteConfig = this$0.remoteConfig;
                if (firebaseRemoteConfig == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFirebaseRemoteConfig");
                    throw null;
                }
                // Each default becomes a string: byte arrays are decoded with the platform default
                // charset, and everything else goes through toString. A null default value throws
                // here.
                Map<String, Object> defaultHashMap = new HashMap<>();
                Map<String, Object> defaultConfigsMap = this$0.defaultParams;
                for (Map.Entry<String, Object> entry : defaultConfigsMap.entrySet()) {
                    String defaultKey = entry.getKey();
                    Object defaultValue = entry.getValue();
                    if (defaultValue instanceof byte[]) {
                        defaultHashMap.put(defaultKey, new String((byte[]) defaultValue));
                    } else {
                        defaultHashMap.put(defaultKey, defaultValue.toString());
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(defaultHashMap);
                    t9.d_2 ttdRemoteConfig = new t9.d_2(jsonObject, t9.d_2.f, new JSONArray(), new JSONObject());
                    it = firebaseRemoteConfig.e.c(ttdRemoteConfig).t(androidx.appcompat.widget.d_2.u);
                } catch (JSONException e) {
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                    it = s6.l_2.e((Object) null);
                }
                // RemoteConfigFetcher is attached whether or not the defaults were applied.
                it.d(new RemoteConfigFetcher(this$0));
                return;

            default:
                FirebaseServerInterface this$02 = (FirebaseServerInterface) owner;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(it, "task");

                // An unsuccessful task or a null snapshot returns before markLoaded, so history is
                // never marked loaded for it.
                if (!it.r())
                    return;
                x8.s_2 snapshot = ((x8.s_2) it.n());
                if (snapshot == null)
                    return;
                Database db = this$02.database;
                if (db == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }

                ArrayList<FirebaseServerInterface.DocumentChange> changes = (ArrayList<FirebaseServerInterface.DocumentChange>) this$02.getDocumentChanges(snapshot);
                for (FirebaseServerInterface.DocumentChange change : changes) {
                    db.onCategoriesLoaded(change.data);
                    db.localCache.update(db.historyCache);
                    // After the document's data is applied locally, it is removed from "history"
                    // storage when its parsed "H" index is 5 or more.
                    int month = db.parseIndex("H", change.id);
                    if (month >= 5)
                        db.storage.removeDocument("history", change.id);
                }
                // This runs once per snapshot, even when there are no changes.
                db.markLoaded(ListKind.HISTORY);
        }
    }
}
