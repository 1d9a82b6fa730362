/*
 * A task callback whose captured target and argument are cast in onComplete according to kind. For
 * kind 0 it switches the FirebaseServer to the captured uid after a task completes.
 */
package app.grocery.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Task callback chosen by kind; kind 0 expects a FirebaseServer target and a String uid.
 */
public final class ResultHandler implements OnCompleteListener {
    public final int kind;
    public final Object target;
    public final Object argument;


    public ResultHandler(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                FirebaseServer server = (FirebaseServer) this.target;
                String uid = (String) this.argument;
                Intrinsics.checkNotNullParameter(server, "this$0");
                Intrinsics.checkNotNullParameter(uid, "$uid");
                Intrinsics.checkNotNullParameter(task, "task");
                // A failed task leaves the current user unchanged and reports nothing.
                if (task.isSuccessful()) {
                    server.changeUser(uid);
                }
                break;

        }
    }
}
