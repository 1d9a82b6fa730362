/*
 * On task completion it records the current user's uid in AccountSettings.pendingDeleteUid and
 * then starts sign-in through SignInLauncher with the activity's launcher. The task's outcome is
 * never read, so a failed task is handled the same way as a successful one. The uid is stored
 * before sign-in starts, so the value is already set when the launcher's result comes back to the
 * activity.
 */
package app.ui.callbacks;

import com.syterel.groceryproapp.AccountSettings;

import app.grocery.core.AuthViewModel;
import app.util.SignInLauncher;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;

import kotlin.jvm.internal.Intrinsics;

/**
 * OnCompleteListener.
 * For: AccountSettings
 */
public final class AccountSettingsCompleteListener implements OnCompleteListener<Void> {

    public final AccountSettings activity;

    public AccountSettingsCompleteListener(final AccountSettings activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void onComplete(final Task<Void> task) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(task, "it");
        // A missing user or null uid is stored as "", so pendingDeleteUid is never null afterwards.
        String uid = null;
        AuthViewModel viewModel = activity.viewModel;
        // If viewModel was never assigned, an exception is thrown, and neither pendingDeleteUid
        // nor sign-in is touched.
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        FirebaseUser user = viewModel.currentUser;
        if (user != null) {
            uid = user.getUid();
        }
        if (uid == null) {
            uid = "";
        }
        activity.pendingDeleteUid = uid;
        SignInLauncher.startSignIn(activity, activity.launcher);
    }
}
