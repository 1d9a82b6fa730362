// Stand-in for FirebaseUI Auth (not served here): its sign-in intent opens StandInSignInActivity,
// and signOut/delete go through the Firebase Auth stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public final class AuthUI
{
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI()
    {
    }

    public static AuthUI getInstance()
    {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder()
    {
        return new SignInIntentBuilder();
    }

    /**
     * Only Firebase Auth is signed out, and the task is already complete; FirebaseUI's signOut
     * also signs out of providers such as Google and completes asynchronously.
     */
    public Task<Void> signOut(Context context)
    {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public Task<Void> delete(Context context)
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null)
        {
            return Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "No currently signed in user."));
        }
        return user.delete();
    }

    public static final class IdpConfig
    {
        final String providerId;

        private IdpConfig(String providerId)
        {
            this.providerId = providerId;
        }

        public static final class EmailBuilder
        {
            public IdpConfig build()
            {
                return new IdpConfig(EmailAuthProvider.PROVIDER_ID);
            }
        }

        /** Accepted, but the stand-in screen has no Google accounts to offer. */
        public static final class GoogleBuilder
        {
            /**
             * Builds with no web client id configured, unlike FirebaseUI's GoogleBuilder, which
             * fails when the default web client id string is missing.
             */
            public IdpConfig build()
            {
                return new IdpConfig("google.com");
            }
        }
    }

    public final class SignInIntentBuilder
    {
        private final ArrayList<String> providers = new ArrayList<>();
        private int logo;
        private int theme;
        private String tosUrl;
        private String privacyPolicyUrl;
        private boolean autoUpgrade;
        private AuthMethodPickerLayout pickerLayout;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> configs)
        {
            providers.clear();
            for (IdpConfig config : configs)
            {
                // Duplicate providers are kept here, whereas FirebaseUI throws
                // IllegalArgumentException when a provider is set twice.
                providers.add(config.providerId);
            }
            return this;
        }

        public SignInIntentBuilder setLogo(int logo)
        {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setTheme(int theme)
        {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl)
        {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public SignInIntentBuilder enableAnonymousUsersAutoUpgrade()
        {
            autoUpgrade = true;
            return this;
        }

        public SignInIntentBuilder setAuthMethodPickerLayout(AuthMethodPickerLayout layout)
        {
            pickerLayout = layout;
            return this;
        }

        public Intent build()
        {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            Intent intent = new Intent(context, StandInSignInActivity.class)
                    .putStringArrayListExtra(StandInSignInActivity.EXTRA_PROVIDERS, providers)
                    .putExtra(StandInSignInActivity.EXTRA_LOGO, logo)
                    .putExtra(StandInSignInActivity.EXTRA_THEME, theme)
                    .putExtra(StandInSignInActivity.EXTRA_TOS_URL, tosUrl)
                    .putExtra(StandInSignInActivity.EXTRA_PP_URL, privacyPolicyUrl)
                    .putExtra(StandInSignInActivity.EXTRA_AUTO_UPGRADE, autoUpgrade);
            if (pickerLayout != null)
            {
                intent.putExtra(StandInSignInActivity.EXTRA_PICKER_LAYOUT, pickerLayout.layoutId)
                        .putExtra(StandInSignInActivity.EXTRA_PICKER_EMAIL, pickerLayout.emailButtonId)
                        .putExtra(StandInSignInActivity.EXTRA_PICKER_GOOGLE, pickerLayout.googleButtonId)
                        .putExtra(StandInSignInActivity.EXTRA_PICKER_TOS, pickerLayout.tosPpId);
            }
            return intent;
        }
    }
}
