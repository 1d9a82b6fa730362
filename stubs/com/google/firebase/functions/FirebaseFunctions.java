// Stand-in for Firebase Cloud Functions (not served here): the only function is "verifySignature",
// a licence server that finds no purchase valid, since no real purchase can be made here.
package com.google.firebase.functions;

public class FirebaseFunctions
{
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions()
    {
    }

    public static FirebaseFunctions getInstance()
    {
        // One instance whatever the FirebaseApp, unlike the SDK, which keeps one per app.
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name)
    {
        return new HttpsCallableReference(name);
    }
}
