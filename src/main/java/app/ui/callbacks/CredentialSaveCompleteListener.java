package app.ui.callbacks;

import android.content.Intent;
import android.util.Log;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.MainActivity;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/**
 * Task completion listener.
 * For: AccountSettings and saving a smart lock credential
 */
public final class CredentialSaveCompleteListener implements s6.d_2 {

    /**
     * 0 handles the AccountSettings save completion; any other value reports a smart-lock save
     * result.
     */
    public final int kind;
    public final Object target;

    public CredentialSaveCompleteListener(final Object targetIn, final int kindIn) {
        target = targetIn;
        kind = kindIn;
    }

    @Override
    public void a(final s6.i_2 task1) {
        switch (kind) {
            case 0:
                final AccountSettings target1 = (AccountSettings) target;
                Intrinsics.checkNotNullParameter(target1, "this$0");
                Intrinsics.checkNotNullParameter(task1, "it");
                // Goes to MainActivity on fragment 0 whatever the task outcome, then closes
                // settings so back does not return here.
                Intent intent1 = new Intent(target1, MainActivity.class);
                intent1.putExtra("STARTING_FRAGMENT", 0);
                target1.startActivity(intent1);
                target1.finish();
                break;
            default:
                h4.a_2 target2 = (h4.a_2) target;
                Objects.requireNonNull(target2);
                t3.g resource2;
                if (task1.r()) {
                    resource2 = t3.g.c(target2.B);
                } else {
                    s3.e_2 error2;
                    // Only a j5.g failure is turned into an error with code 100; any other
                    // exception becomes a generic error with code 0.
                    if (task1.m() instanceof j5.g) {
                        j5.b_2 apiError2 = (j5.g) task1.m();
                        error2 = new t3.d_2(apiError2.t.w, 100);
                    } else {
                        Log.w("SmartLockViewModel", "Non-resolvable exception: " + task1.m());
                        error2 = new s3.e_2(0, "Error when saving credential.", task1.m());
                    }
                    resource2 = t3.g.a(error2);
                }
                // Either outcome is posted to the same observable, so observers get success or
                // failure through one channel.
                target2.y.j(resource2);
                break;
        }
    }
}
