// Cut from src/main/java/app/ui/callbacks/CallbackAdapter3.kt: both then(): Remote Config activate continuation and FirebaseUser.delete / CollectionReference.add continuations; app callers use the public calls
    override fun then(result: Any?): Task<Any?> {
        // target must be a RemoteSettings, or the cast throws.
        val module = target as RemoteSettings
        // Both caches start loading together, and the continuation runs on the module's executor
        // with both loads in hand.
        val first = module.primaryCache.load()
        val second = module.secondaryCache.load()
        return Tasks.h(first, second).k(
            module.executor,
            CombinedLoadContinuation(module, first, second)
        )
    }

    // Here kind 0 sends a user refresh request; any other kind passes the target through.
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            0 -> {
                // target must be an AccountUser for kind 0.
                val context = target as AccountUser
                // Reading result rethrows the earlier task's failure, so no refresh request is
                // built when that task failed.
                task.result
                // The auth instance is looked up for the user's own app, not the default one.
                val auth = FirebaseAuth.getInstance(context.app)
                val challengeProvider = auth.e
                val listener = UserUpdateCallback(auth, context)
                val builder = RefreshUserRequest()
                builder.withUser(context)
                builder.withCallback(listener)
                // One callback object serves as both the request callback and its result listener.
                builder.resultListener = listener

                // The refresh becomes the continuation's result, so later steps see its outcome.
                return challengeProvider.execute(builder)
            }
            else -> {
                val dao = target as com.google.firebase.firestore.a_2
                // Reading result only propagates a failure; on success the target itself becomes
                // the continuation's value.
                task.result
                return dao
            }
        }
    }
// Cut from src/main/java/app/ui/callbacks/CallbackAdapter3.kt: onComplete: Firestore credentials-provider component supplier; no app code reaches it
    override fun onComplete(task: ComponentSupplier) {
        val module = target as CredentialsProvider
        // The swap of auth provider, the token-change notice and the listener registration happen
        // under the module's lock. Other code locking the module never sees a new provider without
        // its listener.
        synchronized(module) {
            val res = task.get() as InternalAuth
            // The new provider replaces the old one. The old provider's listener is not removed
            // here.
            module.authProvider = res
            // The notice goes out before the listener is added, so the change is reported once by
            // this call and not again by the new listener.
            module.onTokenChanged()
            // The token listener is registered on the new provider only.
            module.authProvider.addTokenListener(module.tokenListener)
        }
    }
// Cut from src/main/java/app/ui/callbacks/CallbackAdapter3.kt: runDeferred / bindListener: FirebaseUI panel reload and Storage task cancel listener; no app code reaches them
    // Reloads the panel once the deferred component becomes available.
    override fun runDeferred() {
        val fragment = target as PanelFragment
        fragment.reload()
    }

    override fun bindListener(source: Any?, extra: Any?) {
        // source is the cancel listener, and extra is unused.
        val manager = target as ManagedTask
        val cancellable = source as OnCanceledListener
        // The task leaves the registry before its cancel listener runs, so nothing the listener
        // triggers can still find it there.
        TaskRegistry.instance.remove(manager)
        // The listener runs on the calling thread, after the removal above.
        cancellable.onCanceled()
    }
// Cut from src/main/java/app/ui/callbacks/CallbackAdapter3.kt: supertypes of the library lambdas
    RefreshTrigger.Listener,
    SuccessContinuation<Any?, Any?>,
    ListenerQueue.Dispatcher,
    Continuation<Any?, Any?>,
    DeferredComponent.Handler
// Cut from src/main/java/app/ui/callbacks/CallbackAdapter3.kt: imports of the library lambdas
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import components.ComponentSupplier
import components.DeferredComponent
import credentials.CredentialsProvider
import panels.PanelFragment
import remoteconfig.RemoteSettings
import tasktracking.ListenerQueue
import tasktracking.ManagedTask
import tasktracking.TaskRegistry
import widget.RefreshTrigger
// Cut from src/main/java/app/ui/callbacks/CallbackAdapter3.kt: imports of the library lambdas
import authapi.RefreshUserRequest
import authimpl.InternalAuth
import authimpl.UserImpl
// Cut from src/main/java/app/ui/callbacks/CallbackAdapter3.kt: imports of the library lambdas
import account.UserUpdateCallback
