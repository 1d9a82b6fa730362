/*
 * An OnCompleteListener whose captured objects are cast in onComplete according to kind. For kind
 * 0 it is a countdown over a shared AtomicInteger, so one action runs after a batch of tasks
 * completes: when the last of them finishes, the FirebaseServer leaves its loading state and
 * switches to the captured uid.
 */
package app.grocery.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

/**
 * Task callback; kind 0 counts down outstanding loads.
 */
public final class CountingTask implements OnCompleteListener {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public CountingTask(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                AtomicInteger counts = (AtomicInteger) this.target;
                FirebaseServer server = (FirebaseServer) this.argument;
                String myUid = (String) this.extra;
                Intrinsics.checkNotNullParameter(counts, "$counts");
                Intrinsics.checkNotNullParameter(server, "this$0");
                Intrinsics.checkNotNullParameter(myUid, "$myUid");
                Intrinsics.checkNotNullParameter(task, "it");
                // Every completion decrements, whether the task succeeded or failed; for example,
                // with counts at 3, only the third completion reaches 0 and clears loading before
                // calling changeUser.
                if (counts.decrementAndGet() <= 0) {
                    server.loading = false;
                    server.changeUser(myUid);
                }
                break;
        }

    }
}
