package app.ui.callbacks;

import app.grocery.core.AuthViewModel;
import kotlin.jvm.internal.Intrinsics;
import app.view.AccountFormBinding;
import app.view.SelectionState;

import com.syterel.groceryproapp.AccountSettings;
import com.syterel.groceryproapp.models.Database;
import com.google.firebase.auth.FirebaseUser;

import java.util.Objects;

public final class AccountSettingsUpdater {
    public final AccountSettings settings;

    public AccountSettingsUpdater(final AccountSettings settings) {
        this.settings = settings;
    }

    /**
     * Deletes the account only when the signed-in user's M0() is false and L0() equals the pending
     * email; otherwise the mismatch handler runs.
     */
    public void updateEditState(final boolean b) {
        final AccountSettings settings = this.settings;
        final AuthViewModel viewModel = settings.viewModel;
        if (viewModel == null) {
            // A missing view model or binding throws here before any UI change.
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        final String label = settings.pendingEmail;
        Intrinsics.checkNotNullParameter(label, "eUID");
        final FirebaseUser a = viewModel.currentUser;
        // Progress views appear and every input and the button are disabled before the delete
        // starts, so the form cannot be resent.
        if (a != null && !a.isAnonymous() && Intrinsics.areEqual(a.getUid(), label)) {
            final SelectionState binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding.pending).progressOverlay.setVisibility(0);
            final SelectionState binding2 = settings.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding2.pending).progressBar.setVisibility(0);
            final SelectionState binding3 = settings.binding;
            if (binding3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding3.pending).progressMessage.setVisibility(0);
            final SelectionState binding4 = settings.binding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding4.pending).emailField.setEnabled(false);
            final SelectionState binding5 = settings.binding;
            if (binding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding5.pending).passwordField.setEnabled(false);
            final SelectionState binding6 = settings.binding;
            if (binding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding6.pending).confirmField.setEnabled(false);
            final SelectionState binding7 = settings.binding;
            if (binding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding7.pending).currentPasswordField.setEnabled(false);
            final SelectionState binding8 = settings.binding;
            if (binding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((AccountFormBinding)binding8.pending).actionButton.setEnabled(false);
            final AuthViewModel viewModel2 = settings.viewModel;
            if (viewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            viewModel2.ready = true;
            // block touch input while the request runs
            settings.getWindow().setFlags(16, 16);
            final AuthViewModel viewModel3 = settings.viewModel;
            if (viewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            final AccountSettingsDeleteListener successListener = new AccountSettingsDeleteListener(settings);
            final AccountSettingsFailureListener errorHandler = new AccountSettingsFailureListener(settings);
            viewModel3.ready = true;
            final Database database = viewModel3.database;
            Objects.requireNonNull(database);
            // Success and failure listeners both take the activity to restore the UI.
            database.storage.removeUserData(successListener, errorHandler);
        }
        else {
            settings.handleAccountMismatch();
        }
        // The pending email is cleared on both paths, so each confirmation runs once.
        settings.pendingEmail = "";
    }

    public void clearPendingEmail() {
        this.settings.pendingEmail = "";
    }
}
