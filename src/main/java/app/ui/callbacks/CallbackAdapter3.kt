/*
 * Routes activity results and LiveData updates to the screen held in target, with kind choosing
 * which screen and result type apply. In onActivityResult, kind 1 turns a Boolean camera result
 * into an image Uri for EditRecipe, and kind 2 merges a returned Meal into MealActivity's meal.
 * Any other kind marks RecipeListFragment for refresh. onChanged always renders the signed-in user
 * onto AccountSettings. A kind paired with the wrong target or result type fails its cast with
 * ClassCastException.
 */
package app.ui.callbacks

import com.google.firebase.auth.FirebaseUser
import android.app.Activity
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import com.syterel.groceryproapp.AccountSettings
import com.syterel.groceryproapp.EditRecipe
import com.syterel.groceryproapp.MealActivity
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.Meal

/**
 * Multi-purpose callback object bound to a [target].
 * Where one callback serves several screens, [kind] selects the behaviour.
 */
class CallbackAdapter3(val target: Any, val kind: Int) :
    Observer<Any?>,
    ActivityResultCallback<Any?>
{

    /**
     * The kind decides both the cast of target and the expected type of result, so each launcher
     * must be registered with a matching kind; for example, kind 1 needs a Boolean result and an
     * EditRecipe target.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            1 -> {
                val activity = target as EditRecipe
                // A false result leaves the view model's image unchanged.
                val success = result as Boolean
                if (success) {
                    val vm = activity.viewModel
                    val helper = activity.cameraHelper
                    // The Uri is built from photoFile when the callback runs, so the helper must
                    // still point at the file the capture wrote to.
                    val currentImageUri = Uri.fromFile(helper.photoFile)
                    vm.setImage(currentImageUri)
                }
            }
            2 -> {
                val activity = target as MealActivity
                val resultObj = result as ActivityResult
                if (resultObj.resultCode == Activity.RESULT_OK) {
                    val data = resultObj.data
                    // RESULT_OK without a "MEAL" extra does nothing.
                    if (data != null && data.hasExtra("MEAL")) {
                        val mealSelected = data.getSerializableExtra("MEAL") as Meal
                        val vm = activity.viewModel
                        // Only the check states are copied onto the current meal; the view model
                        // keeps its own meal object.
                        vm.meal.copyCheckStates(mealSelected)
                    }
                }
            }
            else -> {
                // This branch covers every kind other than 1 and 2, including 0.
                val fragment = target as RecipeListFragment
                val resultObj = result as ActivityResult
                if (resultObj.resultCode == Activity.RESULT_OK) {
                    // The flag is set before handleRecipeResult runs, so that method already sees
                    // it as true.
                    fragment.pendingRefresh = true
                    fragment.handleRecipeResult(resultObj.data)
                }
            }
        }
    }



    /**
     * This ignores kind; a null user leaves every view as it was.
     */
    override fun onChanged(value: Any?) {
        val activity = target as AccountSettings
        val user = value as FirebaseUser?
        if (user != null) {
            val name = user.displayName
            val email = user.email
            val vm = activity.viewModel
            // The same flag is stored on the activity and picks the sharing button label: unlink
            // when linked, manage sharing otherwise.
            val linked = vm.database.storage.isUidChanged()
            activity.linked = linked
            activity.binding.content.manageSharingButton.text =
                activity.getString(if (linked) R.string.unlink_account else R.string.manage_sharing)
            // Set when the e-mail is shown in the name slot because there is no name
            val emailAsName: Boolean
            // Example: name null and email "a@b" puts "a@b" in nameText, hides emailText and sets
            // emailAsName true, so the next check keeps emailText hidden.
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
            if (email != null && !emailAsName) {
                activity.binding.content.emailText.text = email
                activity.binding.content.emailText.visibility = View.VISIBLE
            } else {
                activity.binding.content.emailText.visibility = View.GONE
            }
            // Only a verified account with a non-null email shows sign-out, delete and sharing; an
            // unverified or email-less user gets sign-in and verify instead.
            if (user.isEmailVerified && email != null) {
                activity.binding.content.signInButton.visibility = View.GONE
                activity.binding.content.verifyEmailButton.visibility = View.GONE
                activity.binding.content.signOutButton.visibility = View.VISIBLE
                activity.binding.content.deleteAccountButton.visibility = View.VISIBLE
                activity.binding.content.manageSharingButton.visibility = View.VISIBLE
            } else {
                activity.binding.content.signInButton.visibility = View.VISIBLE
                activity.binding.content.verifyEmailButton.visibility = View.VISIBLE
                activity.binding.content.signOutButton.visibility = View.GONE
                activity.binding.content.deleteAccountButton.visibility = View.GONE
                activity.binding.content.manageSharingButton.visibility = View.GONE
            }
        }
    }
}
