// Stand-in for Firebase Functions' FirebaseFunctionsException (not served here): a failed call and its code.
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException
{
    public enum Code
    {
        /**
         * The only code here; the SDK's enum has many more.
         */
        NOT_FOUND
    }

    private final Code code;

    FirebaseFunctionsException(String message, Code code)
    {
        super(message);
        this.code = code;
    }

    public Code getCode()
    {
        return code;
    }
}
