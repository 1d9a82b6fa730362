package app.grocery.core;

import android.util.Log;

import com.syterel.groceryproapp.models.Database;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class UserDocsListener implements EventListener {
    public final FirebaseServerInterface server;
    public final String uid;

    public UserDocsListener(FirebaseServerInterface firebaseServerInterface, String str) {
        this.server = firebaseServerInterface;
        this.uid = str;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException error) {
        FirebaseServerInterface server = this.server;
        String uid = this.uid;
        x8.s_2 snapshot = (x8.s_2) obj;
        Intrinsics.checkNotNullParameter(server, "this$0");
        Intrinsics.checkNotNullParameter(uid, "$uid");
        // Errors are only logged; the listener keeps its state and waits for the next snapshot.
        if (error != null) {
            Log.d("FIREBASE", Intrinsics.stringPlus("Error accessing userDocs ", error));
        } else if (snapshot != null && !snapshot.y.a) {
            ArrayList docs = new ArrayList<>(snapshot.u.b.size());
            Iterator<b9.d_2> iterator = snapshot.u.b.iterator();
            while (true) {
                u8.f_2.a_2<b9.d_2> items = (u8.f_2.a_2) iterator;
                if (!items.hasNext()) {
                    break;
                }
                docs.add(snapshot.e(items.next()));
            }
            // Exactly one user doc: adopt its id, whatever it is, and reload settings from an
            // empty map.
            if (docs.size() == 1) {
                // A single user doc: switch to it
                String id = ((x8.g) docs.get(0)).d();
                Intrinsics.checkNotNullExpressionValue(id, "docs[0].id");
                server.changeUser(id);
                HashMap<String, String> settings = new HashMap<>();
                Database db = server.db;
                if (db == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("db");
                    throw null;
                }
                db.loadSettings(settings);
                return;
            }
            // Several docs: merge every doc other than uid into uid, but only when no load is
            // already running.
            if (docs.size() > 1) {
                if (!server.loading) {
                    ArrayList otherIds = new ArrayList<>();
                    for (x8.g doc : (ArrayList<x8.g>) docs) {
                        if (!Intrinsics.areEqual(doc.d(), uid)) {
                            String id = doc.d();
                            Intrinsics.checkNotNullExpressionValue(id, "doc.id");
                            otherIds.add(id);
                        }
                    }
                    // The current user is switched to uid before the merges start, so merged data
                    // lands under uid.
                    server.changeUser(uid);
                    // Counter starts at the number of other docs; each merge listener gets it,
                    // presumably to tell when all have finished.
                    AtomicInteger remaining = new AtomicInteger(otherIds.size());
                    HashMap merged = new HashMap<>();
                    for (String id : (ArrayList<String>) otherIds) {
                        FirebaseFirestore firestoreDB = server.firestoreDB;
                        if (firestoreDB == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("firestoreDB");
                            throw null;
                        }
                        // One read per other doc; each result is combined into the shared merged
                        // map.
                        firestoreDB.a("users").i(id).e().d(new UserDocMergeListener(merged, id, remaining, server));
                    }
                }
                return;
            }
            // No docs: create uid's doc with an access field built from uid, unless a load is in
            // progress.
            if (!server.loading) {
                FirebaseFirestore firestoreDB = server.firestoreDB;
                if (firestoreDB == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("firestoreDB");
                    throw null;
                }
                firestoreDB.a("users").i(uid).h("access", x8.k_2.a(uid)).d(new ServerTaskListener(server, uid, 0));
                return;
            }
            return;
        }
    }
}
