// Stand-in for Firebase Auth's FirebaseUser (not served here): one local account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser
{
    private final FirebaseAuth auth;
    private final String uid;
    String email;
    String passwordHash;
    boolean emailVerified;

    FirebaseUser(FirebaseAuth auth, String uid, String email, String passwordHash, boolean emailVerified)
    {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.passwordHash = passwordHash;
        this.emailVerified = emailVerified;
    }

    public String getUid()
    {
        return uid;
    }

    public String getEmail()
    {
        return email;
    }

    /** Local accounts carry no profile name. */
    public String getDisplayName()
    {
        return null;
    }

    /** True until an e-mail and password are linked. */
    public boolean isAnonymous()
    {
        return email == null;
    }

    public boolean isEmailVerified()
    {
        return emailVerified;
    }

    public Task<Void> sendEmailVerification()
    {
        return auth.sendVerification(this);
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential)
    {
        return auth.link(this, credential);
    }

    public Task<Void> delete()
    {
        // This never asks for a recent sign-in, unlike Firebase, which may fail with
        // ERROR_REQUIRES_RECENT_LOGIN.
        return auth.delete(this);
    }

    /** The fields are always current; this only fails for a deleted account. */
    public Task<Void> reload()
    {
        return auth.exists(this) ? Tasks.forResult(null)
                : Tasks.forException(new FirebaseAuthException("ERROR_USER_NOT_FOUND",
                        "There is no user record corresponding to this identifier."));
    }
}
