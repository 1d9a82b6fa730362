// Stand-in for FirebaseUI's ErrorCodes (not served here): the codes StandInSignInActivity can return.
package com.firebase.ui.auth;

public final class ErrorCodes
{
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;

    private ErrorCodes()
    {
    }
}
