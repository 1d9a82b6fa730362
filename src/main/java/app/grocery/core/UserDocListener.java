/*
 * Snapshot listener on a user's Firestore document. It records on the server that the document has
 * been synced, and fills in the user's e-mail when the document lacks one. Snapshots that carry an
 * error or no snapshot at all are ignored silently. A null db on the server throws
 * UninitializedPropertyAccessException.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

public final class UserDocListener implements EventListener {
    public final FirebaseServer server;
    public final FirebaseUser user;
    public final DocumentReference userDoc;

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        DocumentSnapshot snapshot = (DocumentSnapshot) value;
        Intrinsics.checkNotNullParameter(server, "this$0");
        Intrinsics.checkNotNullParameter(user, "$it");
        Intrinsics.checkNotNullParameter(userDoc, "$userDoc");
        if (error == null && snapshot != null) {
            boolean hasPendingWrites = snapshot.getMetadata().hasPendingWrites();
            Database db = server.db;
            if (db == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            Section section = Section.USER_DOC;
            boolean synced = db.hasSynced(section);
            // A snapshot with pending local writes is processed only until the user doc has been
            // synced once; snapshots without them are always processed.
            if (!hasPendingWrites || !synced) {
                String email = user.getEmail();
                Map<String, Object> data = snapshot.getData();
                // A snapshot without data leaves USER_DOC unsynced, so the next snapshot is still
                // processed even if it has pending writes.
                if (data != null) {
                    // Store the user's e-mail on the doc when it is missing
                    if (!(server.emailSynced = data.containsKey("email")) && !user.isAnonymous() && email != null && email.length() != 0) {
                        HashMap<String, Object> update = new HashMap<>();
                        update.put("email", email);
                        userDoc.update(update);
                        server.emailSynced = true;
                    }
                    Database db2 = server.db;
                    if (db2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("db");
                        throw null;
                    }
                    // From here on, snapshots that have pending local writes are skipped by the
                    // check above.
                    db2.setSynced(section);
                }
            }
        }
    }

    public UserDocListener(FirebaseServer server, FirebaseUser user, DocumentReference userDoc) {
        this.server = server;
        this.user = user;
        this.userDoc = userDoc;
    }
}
