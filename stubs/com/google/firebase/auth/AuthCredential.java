// Stand-in for Firebase Auth's AuthCredential (not served here): an e-mail and password to link.
package com.google.firebase.auth;

public class AuthCredential
{
    final String email;
    final String password;

    AuthCredential(String email, String password)
    {
        this.email = email;
        this.password = password;
    }
}
