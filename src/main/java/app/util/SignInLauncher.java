package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.firebase.ui.auth.AuthUI;
import com.syterel.groceryproapp.R;

import java.util.Arrays;

/**
 * Small UI helper: starting the sign-in screen.
 */
public final class SignInLauncher {
    /**
     * Only static helpers; never instantiated.
     */
    private SignInLauncher() {
    }

    /**
     * Opens the FirebaseUI sign-in screen (e-mail or Google) for an existing account; the result
     * comes back through the given launcher.
     */
    public static void startSignIn(final Activity activity, final ActivityResultLauncher<Intent> launcher) {
        // Only e-mail and Google sign-in are offered. The terms and privacy links come from string
        // resources, so both strings must exist.
        final Intent intent = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build(),
                        new AuthUI.IdpConfig.GoogleBuilder().build()))
                .setTosAndPrivacyPolicyUrls(activity.getString(R.string.tos_url), activity.getString(R.string.pp_url))
                .setLogo(R.drawable.ic_grocery)
                .setTheme(R.style.AppThemeFirebaseAuth)
                .build();
        // Returns at once; the outcome reaches the callback the launcher was registered with, so
        // the launcher must already be registered.
        launcher.launch(intent);
    }
}
