package app.ui.callbacks;

import com.syterel.groceryproapp.AccountSettings;

import app.grocery.core.AuthViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * OnCompleteListener.
 * For: AccountSettings
 */
public final class AccountSettingsCompleteListener implements s6.d_2 {

    public final AccountSettings activity;

    public AccountSettingsCompleteListener(final AccountSettings activityIn) {
        this.activity = activityIn;
    }

    @Override
    public void a(final s6.i_2 task1) {
        final AccountSettings activity1 = this.activity;
        Intrinsics.checkNotNullParameter(activity1, "this$0");
        Intrinsics.checkNotNullParameter(task1, "it");
        // A missing user or null id is stored as "", so userId is never null afterwards.
        String id = null;
        AuthViewModel model1 = activity1.viewModel;
        if (model1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        q8.r_2 user1 = model1.currentUser;
        if (user1 != null) {
            id = user1.L0();
        }
        if (id == null) {
            id = "";
        }
        activity1.userId = id;
        // Runs whether or not the task succeeded; the parameter is checked only for null.
        e.c_2.W(activity1, activity1.launcher);
    }
}
