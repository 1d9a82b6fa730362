// Stand-in for FirebaseUI's FirebaseUiException (not served here): a failed sign-in flow and its ErrorCodes code.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception
{
    private final int errorCode;

    public FirebaseUiException(int code, String message)
    {
        super(message);
        errorCode = code;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
