/*
 * One listener instance is attached to each user-document fetch, and all of them share the emails
 * map and the count. Each completion adds that document's email, mapped to the other user's id,
 * when there is one, and then decrements the count. The completion that brings the count to zero
 * or below passes the filled map to the server's Database through setSettings.
 */
package app.grocery.core;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.syterel.groceryproapp.models.Database;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

// Used by UserDocsListener: collects the e-mail of each other user doc, then hands them to setSettings.
public final class EmailShareListener implements OnCompleteListener {
    /**
     * Maps each e-mail address to the id of the user whose document held it; a repeated address
     * keeps the last id written.
     */
    public final Map emails;
    public final String otherId;
    public final AtomicInteger count;
    public final FirebaseServer server;

    public EmailShareListener(Map emails, String otherId, AtomicInteger count, FirebaseServer server) {
        this.emails = emails;
        this.otherId = otherId;
        this.count = count;
        this.server = server;
    }

    @Override
    public final void onComplete(Task task) {
        Intrinsics.checkNotNullParameter(emails, "$emails");
        Intrinsics.checkNotNullParameter(otherId, "$otherId");
        Intrinsics.checkNotNullParameter(count, "$count");
        Intrinsics.checkNotNullParameter(server, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");

        if (task.isSuccessful()) {
            String email;
            DocumentSnapshot snapshot = (DocumentSnapshot)task.getResult();
            if (snapshot != null) {
                Map<String, Object> data = snapshot.getData();
                // Failed fetches, missing documents and documents without a string email add
                // nothing, but they still count down below.
                if (data != null && data.containsKey("email") && (email = (String) data.get("email")) != null)
                    emails.put(email, otherId);
            }
        }
        // Only the final completion forwards the map, so setSettings receives every address
        // gathered by the whole batch at once.
        if (count.decrementAndGet() <= 0) {
            Log.d("FIREBASE", Intrinsics.stringPlus("startSharingRequest complete, calling notify with ", emails));
            Database db = server.db;
            // Stops with an uninitialized-property exception if the server's database was never
            // assigned.
            if (db == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            db.setSettings(emails);
        }
    }
}
