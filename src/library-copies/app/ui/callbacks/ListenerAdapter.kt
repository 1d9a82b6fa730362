// Cut from src/main/java/app/ui/callbacks/ListenerAdapter.kt: onComplete / then: Firebase token-provider component supplier and Firestore credentials-provider getToken continuation; reached only from library code
    override fun onComplete(task: ComponentSupplier) {
        // Both casts run before anything is set, so a wrong type leaves providerRef unchanged.
        val service = target as TokenSource
        val instance = task.get() as TokenApi
        service.providerRef.set(instance)
        // The reference is set before the listener is added, so a token update that arrives right
        // away finds the provider in place.
        instance.addTokenListener(TokenUpdateListener.INSTANCE)
    }

    override fun then(task: Task<Any?>): Any? {
        val module = target as CredentialsProvider
        // Here kind holds the token counter seen when the request started, not a behaviour
        // selector.
        val id = kind
        // The counter check and the choice of result both happen while holding the provider's
        // monitor.
        synchronized(module) {
            // If the counter moved while the request was in flight, the token may belong to the
            // old user. The result is dropped and a fresh getToken is started.
            return if (id == module.tokenCounter) {
                if (task.isSuccessful) {
                    val result = task.result as TokenResult
                    // Only the token string is passed on. The rest of TokenResult is dropped.
                    Tasks.forResult(result.token)
                } else {
                    // A task that is not successful here is expected to carry an exception, so the
                    // failure is passed on unchanged.
                    Tasks.forException<Any?>(task.exception!!)
                }
            } else {
                Logger.log(1, "FirebaseAuthCredentialsProvider", "getToken aborted due to token change")
                // The new getToken task takes the place of this one. This repeats for as long as
                // the counter moves during a request.
                module.getToken()
            }
        }
    }
// Cut from src/main/java/app/ui/callbacks/ListenerAdapter.kt: bindListener: Storage task completion 'raise' lambda; reached only from library code
    override fun bindListener(source: Any?, extra: Any?) {
        // target must be a ManagedTask. Any other type throws before the task leaves the registry.
        val manager = target as ManagedTask
        @Suppress("UNCHECKED_CAST")
        val listener = source as OnCompleteListener<Any?>
        // The task leaves the registry first, then its completion listener receives the task
        // itself.
        TaskRegistry.instance.remove(manager)
        @Suppress("UNCHECKED_CAST")
        listener.onComplete(manager as Task<Any?>)
    }
// Cut from src/main/java/app/ui/callbacks/ListenerAdapter.kt: supertypes of the library lambdas
    DeferredComponent.Handler,
    ListenerQueue.Dispatcher,
    Continuation<Any?, Any?>
// Cut from src/main/java/app/ui/callbacks/ListenerAdapter.kt: imports of the library lambdas
import logging.Logger
import purchases.PurchaseClient
import tasktracking.ListenerQueue
import tasktracking.ManagedTask
import tasktracking.TaskRegistry
import tokenapi.TokenApi
import tokensource.TokenSource
import tokensource.TokenUpdateListener
// Cut from src/main/java/app/ui/callbacks/ListenerAdapter.kt: imports of the library lambdas
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import components.ComponentSupplier
import components.DeferredComponent
import credentials.CredentialsProvider
// Cut from src/main/java/app/ui/callbacks/ListenerAdapter.kt: imports of the library lambdas
import account.TokenResult
