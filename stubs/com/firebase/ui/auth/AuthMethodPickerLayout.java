// Stand-in for FirebaseUI's AuthMethodPickerLayout (not served here): the app's own provider-picker
// layout, shown by StandInSignInActivity before its e-mail form.
package com.firebase.ui.auth;

public class AuthMethodPickerLayout
{
    final int layoutId;
    final int emailButtonId;
    final int googleButtonId;
    final int tosPpId;

    private AuthMethodPickerLayout(Builder b)
    {
        layoutId = b.layoutId;
        emailButtonId = b.emailButtonId;
        googleButtonId = b.googleButtonId;
        tosPpId = b.tosPpId;
    }

    public static class Builder
    {
        private final int layoutId;
        private int emailButtonId;
        private int googleButtonId;
        private int tosPpId;

        public Builder(int mainLayout)
        {
            layoutId = mainLayout;
        }

        public Builder setEmailButtonId(int emailButton)
        {
            emailButtonId = emailButton;
            return this;
        }

        public Builder setGoogleButtonId(int googleButton)
        {
            googleButtonId = googleButton;
            return this;
        }

        public Builder setTosAndPrivacyPolicyId(int tosPpView)
        {
            tosPpId = tosPpView;
            return this;
        }

        public AuthMethodPickerLayout build()
        {
            if (emailButtonId == 0 && googleButtonId == 0)
            {
                throw new IllegalArgumentException("Must configure at least one button.");
            }
            return new AuthMethodPickerLayout(this);
        }
    }
}
