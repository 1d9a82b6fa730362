package app.grocery.core;

import android.util.Log;

import com.syterel.groceryproapp.models.Database;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

// used by startSharingRequest():
public final class EmailShareListener implements s6.d_2 {
    public final Map emails;
    public final String otherId;
    public final AtomicInteger count;
    public final FirebaseServerInterface server;

    public EmailShareListener(Map emails, String otherId, AtomicInteger count, FirebaseServerInterface server) {
        this.emails = emails;
        this.otherId = otherId;
        this.count = count;
        this.server = server;
    }

    @Override
    public final void a(s6.i_2 task) {
        Map emails = this.emails;
        String otherId = this.otherId;
        AtomicInteger count = this.count;
        FirebaseServerInterface server = this.server;
        Intrinsics.checkNotNullParameter(emails, "$emails");
        Intrinsics.checkNotNullParameter(otherId, "$otherId");
        Intrinsics.checkNotNullParameter(count, "$count");
        Intrinsics.checkNotNullParameter(server, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");

        // A failed or email-less lookup still counts down, so one bad result cannot stop the final
        // load.
        if (task.r()) {
            String email;
            x8.g snapshot = (x8.g)task.n();
            if (snapshot != null) {
                Map<String, Object> data = snapshot.b();
                if (data != null && data.containsKey("email") && (email = (String) data.get("email")) != null)
                    emails.put(email, otherId);
            }
        }
        if (count.decrementAndGet() <= 0) {
            Log.d("FIREBASE", Intrinsics.stringPlus("startSharingRequest complete, calling notify with ", emails));
            Database database2 = server.database;
            // The database must be set before the last lookup completes, or this throws.
            if (database2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("db");
                throw null;
            }
            database2.loadSettings(emails);
        }
    }
}
