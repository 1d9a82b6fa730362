/*
 * Routes activity results and LiveData changes to one of several targets, chosen by the integer
 * kind given at construction. Each branch casts target to the type its kind expects, so a
 * mismatched pair throws ClassCastException. For activity results, kind 0 handles a sign-in result
 * for AccountSettings, and every other kind handles a meal returned to MenuFragment. For observed
 * values, only kind 2 does anything.
 */
package app.ui.callbacks

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import com.syterel.groceryproapp.AccountSettings
import com.syterel.groceryproapp.models.Meal
import com.firebase.ui.auth.IdpResponse

class CallbackAdapter2(val target: Any, val kind: Int)
    : ActivityResultCallback<Any?>,
    Observer<Any?>
{
    override fun onActivityResult(value: Any?)
    {
        when (kind)
        {
            // AccountSettings
            0 ->
            {
                val settings = target as AccountSettings
                val result = value as ActivityResult
                val resultCode = result.resultCode
                val data = result.data
                val handler = AccountSettingsUpdater(settings)
                val response = IdpResponse.fromResultIntent(data)
                // A null response skips both branches, so the pending delete uid is left
                // untouched.
                if (response != null)
                {
                    if (resultCode == Activity.RESULT_OK)
                    {
                        handler.deleteAccountIfSameUser(response.isNewUser)
                    }
                    else
                    {
                        handler.clearPendingDeleteUid()
                    }
                }
            }
            // MenuFragment
            else ->
            {
                val fragment = target as MenuFragment
                val result = value as ActivityResult
                if (result.resultCode == Activity.RESULT_OK)
                {
                    val data = result.data
                    if (data != null && data.hasExtra("MEAL"))
                    {
                        val newMeal = data.getSerializableExtra("MEAL") as Meal
                        val viewModel = fragment.viewModel
                        // The meal is saved to the database before the shown list is updated.
                        viewModel.database.saveMeal(newMeal)
                        // update the matching meal in the shown list
                        val size = viewModel.meals.size
                        for (i in 0 until size)
                        {
                            // This matches by Meal equality and stops at the first hit. That entry
                            // is updated in place through clone, so the list keeps its existing
                            // objects.
                            if (viewModel.meals[i] == newMeal)
                            {
                                viewModel.meals[i].clone(newMeal)
                                break
                            }
                        }
                        // This sets the same list again so that observers are told about the
                        // in-place change.
                        viewModel.mealsLive.setValue(viewModel.meals)
                    }
                }
            }
        }
    }

    override fun onChanged(value: Any?)
    {
        // For observed values, 2 means ShoppingListFragment item hints. Any other kind does
        // nothing.
        when (kind)
        {
            // ShoppingListFragment
            2 ->
            {
                val fragment = target as ShoppingListFragment
                val hints = value as Set<String>?
                hints?.let {
                    fragment.itemHintAdapter.clear()
                    fragment.itemHintAdapter.addAll(it)
                }
            }
        }
    }
}
