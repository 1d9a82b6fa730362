/*
 * Listens for a task to complete. For kind 0 it opens MainActivity with STARTING_FRAGMENT set to 0
 * and finishes AccountSettings. The task's result is not read, so a failed task navigates the same
 * way.
 */
package app.ui.callbacks;

import android.content.Intent;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;

/**
 * Task completion listener.
 * For: AccountSettings once the user is signed out
 */
public final class SignOutCompleteListener implements OnCompleteListener<Void> {

    /**
     * 0 handles the AccountSettings sign-out completion; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public SignOutCompleteListener(final Object targetIn, final int kindIn) {
        target = targetIn;
        kind = kindIn;
    }

    @Override
    public void onComplete(final Task<Void> task) {
        switch (kind) {
            case 0:
                final AccountSettings settings = (AccountSettings) target;
                Intrinsics.checkNotNullParameter(settings, "this$0");
                Intrinsics.checkNotNullParameter(task, "it");
                Intent intent = new Intent(settings, MainActivity.class);
                intent.putExtra("STARTING_FRAGMENT", 0);
                settings.startActivity(intent);
                // finish comes after startActivity, so AccountSettings leaves the back stack and
                // Back from MainActivity does not return to it.
                settings.finish();
                break;
        }
    }
}
