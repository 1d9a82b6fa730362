package app.grocery.core;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * One task callback class serving two unrelated jobs, chosen by kind; kind 0 expects a
 * FirebaseServerInterface target and a String uid, any other value the e4.s_2 and q8.d_2 pair.
 */
public final class ResultHandler implements s6.d_2 {
    public final int kind;
    public final Object target;
    public final Object argument;


    public ResultHandler(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void a(s6.i_2 task) {
        switch (this.kind) {
            case 0:
                FirebaseServerInterface server = (FirebaseServerInterface) this.target;
                String uid = (String) this.argument;
                Intrinsics.checkNotNullParameter(server, "this$0");
                Intrinsics.checkNotNullParameter(uid, "$uid");
                Intrinsics.checkNotNullParameter(task, "task");
                // The user is switched only when the task reports success; a failed task leaves
                // the current user unchanged.
                if (task.r()) {
                    server.changeUser(uid);
                }
                break;

            default:
                e4.s_2 target = (e4.s_2) this.target;
                q8.d_2 listener = (q8.d_2) this.argument;
                Objects.requireNonNull(target);
                if (task.r()) {
                    target.L(listener);
                    break;
                } else {
                    // On failure the task's m() result is wrapped and posted to y, so observers
                    // see the error instead of the listener being registered.
                    t3.g<s3.g> result = t3.g.a(task.m());
                    target.y.j(result);
                    break;
                }
        }
    }
}
