// Stand-in for Firebase Functions' HttpsCallableResult (not served here): the data a function returned.
package com.google.firebase.functions;

public class HttpsCallableResult
{
    private final Object data;

    HttpsCallableResult(Object data)
    {
        this.data = data;
    }

    public Object getData()
    {
        return data;
    }
}
