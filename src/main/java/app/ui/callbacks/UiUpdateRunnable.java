/*
 * Runs one of two UI updates chosen by kind: kind 0 puts the account settings screen into a
 * loading layout, and kind 1 asks the ad manager to show an ad. Other kinds do nothing, and target
 * must match the type that each kind casts to.
 */
package app.ui.callbacks;

import android.view.View;

import com.syterel.groceryproapp.AccountSettings;

import databinding.AccountSettingsBinding;
import kotlin.jvm.internal.Intrinsics;

public final class UiUpdateRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public UiUpdateRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            final AccountSettings settings = (AccountSettings) target;
            Intrinsics.checkNotNullParameter(settings, "this$0");
            // Each view access reads binding again and fails with an uninitialized-property error
            // if the screen's binding is not set yet; the throw null after it is never reached and
            // only ends the branch for the compiler.
            AccountSettingsBinding binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Only the progress bar becomes visible; the name, email, photo and all three buttons
            // go INVISIBLE, so they keep their space and nothing shifts when they return.
            binding.content.progressBar.setVisibility(View.VISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.nameText.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.emailText.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.photoView.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.resetPasswordButton.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.signOutButton.setVisibility(View.INVISIBLE);
            binding = settings.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.content.deleteAccountButton.setVisibility(View.INVISIBLE);
        } else if (kind == 1) {
            AdManager adManager = (AdManager) target;
            Intrinsics.checkNotNullParameter(adManager, "this$0");
            AdManager.AdConsent consent = AdManager.consentHelper;
            // Kind 1 shows the ad directly on the manager passed in as target.
            adManager.showAd();
        }
    }
}
