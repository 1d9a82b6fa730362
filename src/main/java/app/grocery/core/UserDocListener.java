package app.grocery.core;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class UserDocListener implements EventListener {
    public final FirebaseServerInterface server;
    public final q8.r_2 user;
    public final DocumentReference userDoc;

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firebaseFirestoreException) {
        FirebaseServerInterface server = this.server;
        q8.r_2 user = this.user;
        DocumentReference userDoc = this.userDoc;
        x8.g snapshot = (x8.g) obj;
        Intrinsics.checkNotNullParameter(server, "this$0");
        Intrinsics.checkNotNullParameter(user, "$it");
        Intrinsics.checkNotNullParameter(userDoc, "$userDoc");
        // Errors and missing snapshots are ignored silently.
        if (firebaseFirestoreException == null && snapshot != null) {
            boolean fromCache = snapshot.d.a;
            Database db = server.db;
            if (db == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            SyncFlag flag = SyncFlag.USER_DOC;
            boolean synced = db.hasSynced(flag);
            // A cached snapshot is processed only until the user doc has been synced once; server
            // snapshots are always processed.
            if (!fromCache || !synced) {
                String email = user.F0();
                Map<String, Object> data = snapshot.b();
                if (data != null) {
                    // Store the user's e-mail on the doc when it is missing
                    if (!(server.hasEmail = data.containsKey("email")) && !user.M0() && email != null && email.length() != 0) {
                        HashMap<String, Object> update = new HashMap<>();
                        update.put("email", email);
                        userDoc.i(update);
                        // Set immediately rather than waiting for the write to echo back.
                        server.hasEmail = true;
                    }
                    Database db2 = server.db;
                    if (db2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    // Marked synced only when the snapshot carried data.
                    db2.setSynced(flag);
                }
            }
        }
    }

    public UserDocListener(FirebaseServerInterface fb, q8.r_2 user, DocumentReference doc) {
        this.server = fb;
        this.user = user;
        this.userDoc = doc;
    }
}
