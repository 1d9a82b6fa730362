// Stand-in for FirebaseUI's IdpResponse (not served here): the sign-in outcome StandInSignInActivity returns.
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Bundle;

public class IdpResponse
{
    private static final String EXTRA = "extra_idp_response";

    private final String email;
    private final boolean newUser;
    private final FirebaseUiException error;

    IdpResponse(String email, boolean newUser, FirebaseUiException error)
    {
        this.email = email;
        this.newUser = newUser;
        this.error = error;
    }

    /** Null when the flow was cancelled (no response in the intent). */
    public static IdpResponse fromResultIntent(Intent resultIntent)
    {
        Bundle b = resultIntent == null ? null : resultIntent.getBundleExtra(EXTRA);
        if (b == null)
        {
            return null;
        }
        FirebaseUiException error = b.containsKey("errorCode")
                ? new FirebaseUiException(b.getInt("errorCode"), b.getString("errorMessage")) : null;
        return new IdpResponse(b.getString("email"), b.getBoolean("newUser"), error);
    }

    public Intent toIntent()
    {
        Bundle b = new Bundle();
        b.putString("email", email);
        b.putBoolean("newUser", newUser);
        if (error != null)
        {
            b.putInt("errorCode", error.getErrorCode());
            b.putString("errorMessage", error.getMessage());
        }
        return new Intent().putExtra(EXTRA, b);
    }

    public String getEmail()
    {
        return email;
    }

    public boolean isNewUser()
    {
        return newUser;
    }

    public FirebaseUiException getError()
    {
        return error;
    }
}
