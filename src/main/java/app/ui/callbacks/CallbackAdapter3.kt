package app.ui.callbacks

import account.AccountUser
import account.UserUpdateCallback
import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import authapi.RefreshUserRequest
import authimpl.InternalAuth
import authimpl.UserImpl
import com.syterel.groceryproapp.AccountSettings
import com.syterel.groceryproapp.EditRecipe
import com.syterel.groceryproapp.MealActivity
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.Meal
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

/**
 * Multi-purpose callback object bound to a [target].
 * Where one callback serves several screens, [kind] selects the behaviour.
 */
class CallbackAdapter3(val target: Any, val kind: Int) :
    Observer<Any?>,
    ActivityResultCallback<Any?>,
    RefreshTrigger.Listener,
    SuccessContinuation<Any?, Any?>,
    ListenerQueue.Dispatcher,
    Continuation<Any?, Any?>,
    DeferredComponent.Handler
{
    // Reloads the panel once the deferred component becomes available.
    override fun runDeferred() {
        val fragment = target as PanelFragment
        fragment.reload()
    }

    override fun bindListener(source: Any?, extra: Any?) {
        val manager = target as ManagedTask
        val cancellable = source as OnCanceledListener
        // The task leaves the registry before its cancel listener runs, so nothing the listener
        // triggers can still find it there.
        TaskRegistry.instance.remove(manager)
        cancellable.onCanceled()
    }

    // The result type depends on kind: a Boolean for kind 1 and an ActivityResult otherwise.
    override fun onActivityResult(result: Any?) {
        when (kind) {
            // Kind 1 is a take-picture result. The photo is already written to the helper's
            // temporary file, so only its Uri is handed to the view model, and only when the
            // capture succeeded.
            1 -> {
                val activity = target as EditRecipe
                val success = result as Boolean
                if (success) {
                    val vm = activity.viewModel
                    val helper = activity.cameraHelper
                    val currentImageUri = Uri.fromFile(helper.mTmpPhoto)
                    vm.setImage(currentImageUri)
                }
            }
            2 -> {
                // Kind 2 copies the steps of the returned meal into the current meal. It is
                // skipped when the result is not OK or carries no "MEAL" extra.
                val activity = target as MealActivity
                val resultObj = result as ActivityResult
                if (resultObj.resultCode == Activity.RESULT_OK) {
                    val data = resultObj.data
                    if (data != null && data.hasExtra("MEAL")) {
                        val mealSelected = data.getSerializableExtra("MEAL") as Meal
                        val vm = activity.viewModel
                        vm.meal.cloneSteps(mealSelected)
                    }
                }
            }
            else -> {
                val fragment = target as RecipeListFragment
                val resultObj = result as ActivityResult
                if (resultObj.resultCode == Activity.RESULT_OK) {
                    // The flag is set before the result is handled, so handleRecipeResult already
                    // sees a refresh as pending.
                    fragment.pendingRefresh = true
                    fragment.handleRecipeResult(resultObj.data)
                }
            }
        }
    }

    override fun onComplete(task: ComponentSupplier) {
        val module = target as CredentialsProvider
        // The swap of auth provider, the token-change notice and the listener registration happen
        // under the module's lock. Other code locking the module never sees a new provider without
        // its listener.
        synchronized(module) {
            val res = task.get() as InternalAuth
            module.authProvider = res
            // The notice goes out before the listener is added, so the change is reported once by
            // this call and not again by the new listener.
            module.onTokenChanged()
            module.authProvider.addTokenListener(module.tokenListener)
        }
    }

    override fun then(result: Any?): Task<Any?> {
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
                val context = target as AccountUser
                // Reading result rethrows the earlier task's failure, so no refresh request is
                // built when that task failed.
                task.result
                val auth = FirebaseAuth.getInstance(context.app)
                val challengeProvider = auth.e
                val listener = UserUpdateCallback(auth, context)
                val builder = RefreshUserRequest()
                builder.withUser(context)
                builder.withCallback(listener)
                // One callback object serves as both the request callback and its result listener.
                builder.resultListener = listener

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

    override fun onChanged(value: Any?) {
        val activity = target as AccountSettings
        // A null user leaves every view as it was.
        val user = value as AccountUser?
        if (user != null) {
            val name = user.displayName
            val email = user.email
            val vm = activity.viewModel
            val linked = vm.dataSource.database.isLinked()
            activity.linked = linked
            activity.binding.content.sharingButton.text =
                activity.getString(if (linked) R.string.unlink_account else R.string.manage_sharing)
            // Set when the e-mail is shown in the name slot because there is no name
            val emailAsName: Boolean
            if (name != null) {
                activity.binding.content.nameText.text = name
                emailAsName = false
            } else if (email != null) {
                activity.binding.content.nameText.text = email
                activity.binding.content.emailText.visibility = View.GONE
                emailAsName = true
            } else {
                emailAsName = false
            }
            // The e-mail line shows only when an e-mail exists and is not already standing in for
            // the name. Example: no name and an e-mail gives the e-mail in the name slot with the
            // e-mail line hidden.
            if (email != null && !emailAsName) {
                activity.binding.content.emailText.text = email
                activity.binding.content.emailText.visibility = View.VISIBLE
            } else {
                activity.binding.content.emailText.visibility = View.GONE
            }
            // The signed-in buttons need both a verified flag and a non-null e-mail; anything else
            // shows login and register.
            if ((user as UserImpl).info.emailVerified && email != null) {
                activity.binding.content.loginButton.visibility = View.GONE
                activity.binding.content.registerButton.visibility = View.GONE
                activity.binding.content.logoutButton.visibility = View.VISIBLE
                activity.binding.content.deleteButton.visibility = View.VISIBLE
                activity.binding.content.sharingButton.visibility = View.VISIBLE
            } else {
                activity.binding.content.loginButton.visibility = View.VISIBLE
                activity.binding.content.registerButton.visibility = View.VISIBLE
                activity.binding.content.logoutButton.visibility = View.GONE
                activity.binding.content.deleteButton.visibility = View.GONE
                activity.binding.content.sharingButton.visibility = View.GONE
            }
        }
    }
}
