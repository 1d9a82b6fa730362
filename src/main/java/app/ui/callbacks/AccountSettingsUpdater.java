/*
 * Runs the account-deletion step for the AccountSettings screen by comparing the signed-in user
 * with settings.pendingDeleteUid. On a match it locks the screen and starts removing the stored
 * user data, with the outcome sent to the two listeners it builds. Otherwise it hands off to the
 * screen's mismatch handler. It reads and writes the activity's fields directly, so binding and
 * viewModel must be set before either method runs, or a Kotlin uninitialised-property exception is
 * thrown.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.WindowManager;

import app.grocery.core.AuthViewModel;
import kotlin.jvm.internal.Intrinsics;
import databinding.AccountSettingsBinding;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.models.Database;
import com.google.firebase.auth.FirebaseUser;

import java.util.Objects;

/**
 * Holds the AccountSettings activity whose views, view model and pending uid both methods read and
 * change.
 */
public final class AccountSettingsUpdater {
    public final AccountSettings settings;

    public AccountSettingsUpdater(final AccountSettings settings) {
        this.settings = settings;
    }

    /**
     * Deletes the account only when the signed-in user is not anonymous and its uid equals the
     * pending one; otherwise the mismatch handler runs.
     */
    public void deleteAccountIfSameUser(final boolean isNewUser) {
        // Reading viewModel before it is set throws instead of yielding null, and the same guard
        // repeats before every binding and viewModel read below.
        AuthViewModel viewModel = settings.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final String pendingUid = settings.pendingDeleteUid;
        // A null pending uid throws here, before any user comparison or UI change.
        Intrinsics.checkNotNullParameter(pendingUid, "eUID");
        // currentUser is null when nobody is signed in, and that sends control to the mismatch
        // handler.
        final FirebaseUser user = viewModel.currentUser;
        // Progress views appear and the account buttons are disabled before the delete starts,
        // so none can be pressed while it runs.
        if (user != null && !user.isAnonymous() && Intrinsics.areEqual(user.getUid(), pendingUid)) {
            AccountSettingsBinding binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.progressOverlay.setVisibility(View.VISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.progressBar.setVisibility(View.VISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.progressText.setVisibility(View.VISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.verifyEmailButton.setEnabled(false);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.resetPasswordButton.setEnabled(false);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.signOutButton.setEnabled(false);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.manageSharingButton.setEnabled(false);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.deleteAccountButton.setEnabled(false);
            viewModel = settings.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            viewModel.ready = true;
            // block touch input while the request runs
            settings.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            viewModel = settings.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            // These two listeners receive the outcome of removeUserData, and nothing in this
            // method restores the progress views, the disabled buttons or the touch flag.
            final AccountSettingsDeleteListener successListener = new AccountSettingsDeleteListener(settings);
            final AccountSettingsFailureListener failureListener = new AccountSettingsFailureListener(settings);
            viewModel.ready = true;
            final Database database = viewModel.database;
            // A null database throws NullPointerException here, after the buttons, progress views
            // and touch block are already applied.
            Objects.requireNonNull(database);
            database.storage.removeUserData(successListener, failureListener);
        }
        else {
            // Reached when no user is signed in, the user is anonymous, or the uids differ, and
            // none of the progress or button changes happen on this path.
            settings.handleAccountMismatch();
        }
        // The pending delete uid is cleared on both paths, so each confirmation runs once.
        settings.pendingDeleteUid = "";
    }

    /**
     * Forgets the pending uid without touching the UI or starting a delete.
     */
    public void clearPendingDeleteUid() {
        this.settings.pendingDeleteUid = "";
    }
}
