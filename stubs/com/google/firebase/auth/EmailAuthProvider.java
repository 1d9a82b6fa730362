// Stand-in for Firebase Auth's EmailAuthProvider (not served here): makes e-mail credentials.
package com.google.firebase.auth;

public class EmailAuthProvider
{
    public static final String PROVIDER_ID = "password";

    private EmailAuthProvider()
    {
    }

    public static AuthCredential getCredential(String email, String password)
    {
        return new AuthCredential(email, password);
    }
}
