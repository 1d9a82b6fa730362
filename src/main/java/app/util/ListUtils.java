package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.firebase.ui.auth.AuthUI;
import com.syterel.groceryproapp.R;

import java.text.NumberFormat;
import java.util.Arrays;

/**
 * Small UI helpers: number formatting for quantity fields and starting the sign-in screen.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Formats a number with the default locale's digits, between minFraction and maxFraction
     * fraction digits and at most maxInteger integer digits.
     */
    public static String formatNumber(final float value, final int maxFraction, final int minFraction,
                                      final boolean grouping, final int maxInteger) {
        final NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(maxFraction);
        format.setMinimumFractionDigits(minFraction);
        format.setGroupingUsed(grouping);
        format.setMaximumIntegerDigits(maxInteger);
        return format.format(value);
    }

    /**
     * Opens the FirebaseUI sign-in screen (e-mail or Google) for an existing account; the result
     * comes back through the given launcher.
     */
    public static void startSignIn(final Activity activity, final ActivityResultLauncher<Intent> launcher) {
        final Intent intent = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig.EmailBuilder().build(),
                        new AuthUI.IdpConfig.GoogleBuilder().build()))
                .setTosAndPrivacyPolicyUrls(activity.getString(R.string.tos_url), activity.getString(R.string.pp_url))
                .setLogo(R.drawable.ic_grocery)
                .setTheme(R.style.AppThemeFirebaseAuth)
                .build();
        launcher.launch(intent);
    }
}
