package app.ui.callbacks;

import com.syterel.groceryproapp.AccountSettings;

import app.grocery.core.AuthViewModel;
import app.util.ListUtils;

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
    public void onComplete(final Task<Void> task1) {
        final AccountSettings activity1 = this.activity;
        Intrinsics.checkNotNullParameter(activity1, "this$0");
        Intrinsics.checkNotNullParameter(task1, "it");
        // A missing user or null id is stored as "", so pendingEmail is never null afterwards.
        String id = null;
        AuthViewModel model1 = activity1.viewModel;
        if (model1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        FirebaseUser user1 = model1.currentUser;
        if (user1 != null) {
            id = user1.getUid();
        }
        if (id == null) {
            id = "";
        }
        activity1.pendingEmail = id;
        // Runs whether or not the task succeeded; the parameter is checked only for null.
        ListUtils.startSignIn(activity1, activity1.launcher);
    }
}
