/*
 * Query snapshot listener over the users documents that decides which user document this account
 * works with. One document means switching to it with empty settings. Several mean switching to
 * uid and fetching the other documents so their e-mails can be gathered. None means adding uid to
 * the access array of its own document. Errors are only logged, and snapshots that still hold
 * pending local writes are skipped.
 */
package app.grocery.core;

import android.util.Log;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class UserDocsListener implements EventListener {
    public final FirebaseServer server;
    public final String uid;

    public UserDocsListener(FirebaseServer server, String uid) {
        this.server = server;
        this.uid = uid;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {
        QuerySnapshot snapshot = (QuerySnapshot) value;
        Intrinsics.checkNotNullParameter(server, "this$0");
        Intrinsics.checkNotNullParameter(uid, "$uid");
        if (error != null) {
            Log.d("FIREBASE", Intrinsics.stringPlus("Error accessing userDocs ", error));
        } else if (snapshot != null && !snapshot.getMetadata().hasPendingWrites()) {
            // The documents are copied into a list before the list's size is checked and it is
            // iterated.
            ArrayList<DocumentSnapshot> docs = new ArrayList<>(snapshot.getDocuments());
            if (docs.size() == 1) {
                // A single user doc: switch to it
                String id = docs.get(0).getId();
                Intrinsics.checkNotNullExpressionValue(id, "docs[0].id");
                server.changeUser(id);
                HashMap<String, String> settings = new HashMap<>();
                Database db = server.db;
                if (db == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                // The settings map stays empty in the single-document case.
                db.setSettings(settings);
                return;
            }
            if (docs.size() > 1) {
                // While server.loading is set, both the multi-document and the no-document
                // branches do nothing; the counting kind of CallbackRunner clears that flag once
                // its counter runs out.
                if (!server.loading) {
                    ArrayList<String> otherIds = new ArrayList<>();
                    for (DocumentSnapshot doc : docs) {
                        // The current uid is excluded, so only other users' documents are fetched.
                        // If every document has this uid, the counter starts at 0 and no fetch
                        // runs, so no EmailShareListener runs either.
                        if (!Intrinsics.areEqual(doc.getId(), uid)) {
                            String id = doc.getId();
                            Intrinsics.checkNotNullExpressionValue(id, "doc.id");
                            otherIds.add(id);
                        }
                    }
                    server.changeUser(uid);
                    // Counter starts at the number of other docs; each listener counts it down, and
                    // the last one hands the collected e-mails to setSettings.
                    AtomicInteger remaining = new AtomicInteger(otherIds.size());
                    HashMap emails = new HashMap<>();
                    for (String id : otherIds) {
                        FirebaseFirestore firestoreDB = server.firestoreDB;
                        if (firestoreDB == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("firestoreDB");
                            throw null;
                        }
                        firestoreDB.collection("users").document(id).get().addOnCompleteListener(new EmailShareListener(emails, id, remaining, server));
                    }
                }
                return;
            }
            if (!server.loading) {
                FirebaseFirestore firestoreDB = server.firestoreDB;
                if (firestoreDB == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("firestoreDB");
                    throw null;
                }
                // arrayUnion adds uid only if the array does not already hold it, so repeated
                // snapshots do not duplicate it; a ResultHandler with kind 0 handles the
                // completion.
                firestoreDB.collection("users").document(uid).update("access", FieldValue.arrayUnion(uid)).addOnCompleteListener(new ResultHandler(server, uid, 0));
                return;
            }
            return;
        }
    }
}
