/*
 * Task completion listener that picks one of two callbacks by kind, with first and second holding
 * that callback's captured values. Kind 0 passes an e-mail to a CompletionAction. Any other kind
 * counts down a shared AtomicInteger and clears the FirebaseServer loading flag once the count
 * runs out.
 */
package app.grocery.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackRunner implements OnCompleteListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public CallbackRunner(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onComplete(Task it) {
        switch (this.kind) {
            case 0:
                AuthViewModel.CompletionAction onComplete = (AuthViewModel.CompletionAction) this.first;
                String email = (String) this.second;
                Intrinsics.checkNotNullParameter(onComplete, "$onComplete");
                Intrinsics.checkNotNullParameter(email, "$e");
                Intrinsics.checkNotNullParameter(it, "it");
                // The action runs whether or not the task succeeded; the task itself is only
                // null-checked.
                onComplete.onResult(email);
                return;
            default:
                AtomicInteger count = (AtomicInteger) this.first;
                FirebaseServer server = (FirebaseServer) this.second;
                Intrinsics.checkNotNullParameter(count, "$counts");
                Intrinsics.checkNotNullParameter(server, "this$0");
                Intrinsics.checkNotNullParameter(it, "it");
                // With a counter started at 3, the third completion brings it to 0 and ends
                // loading; later completions that push it below 0 clear the flag again.
                if (count.decrementAndGet() <= 0) {
                    server.loading = false;
                    return;
                }
                return;
        }
    }
}
