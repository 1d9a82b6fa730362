// Cut from src/main/java/app/ui/callbacks/CallbackAdapter2.kt: Observer else-kind: FirebaseUI (y3.g / t3.g) clears a field; no app code constructs it
            else ->
            {
                val fragment = target as y3.g
                val state = o as t3.g
                // Only state a equal to 2 clears the field. Other states leave its text as it is.
                if (state.a == 2)
                {
                    fragment.x0.setText("")
                }
            }
// Cut from src/main/java/app/ui/callbacks/CallbackAdapter2.kt: f/e: Firebase Functions context continuation and Remote Config activate continuation; no app code reaches them
    override fun f(i: s6.i_2<Any?>): Any?
    {
        // The task argument is ignored. The result is always the context of c.
        return (target as g9.g).c.context
    }

    override fun e(o: Any?): s6.i_2<Any?>
    {
        // The incoming value o is ignored, and only the target is wrapped.
        return s6.l_2.e<Any?>(target as com.google.firebase.remoteconfig.internal.a_2.a_3)
    }

// Cut from src/main/java/app/ui/callbacks/CallbackAdapter2.kt: supertypes of the library lambdas (Continuation, SuccessContinuation)
    s6.a_2<Any?, Any?>,
    s6.h_2<Any?, Any?>
