// Stand-in for Firebase Functions' HttpsCallableReference (not served here): answers calls in-process.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class HttpsCallableReference
{
    private final String name;

    HttpsCallableReference(String name)
    {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data)
    {
        if ("verifySignature".equals(name))
        {
            // Never an error or a time-out: the caller would take those as "valid".
            Map<String, Object> answer = new HashMap<>();
            answer.put("verified", false);
            answer.put("tokenSignature", "");
            // The task is already done, unlike the SDK, which answers after a network call.
            return Tasks.forResult(new HttpsCallableResult(answer));
        }
        return Tasks.forException(new FirebaseFunctionsException("Function not found: " + name,
                FirebaseFunctionsException.Code.NOT_FOUND));
    }
}
