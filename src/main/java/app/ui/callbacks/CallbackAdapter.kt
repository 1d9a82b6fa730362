/*
 * Routes callbacks from several Android APIs to one target object fixed at construction, with the
 * integer kind choosing which branch runs. LiveData updates and activity results are split by
 * kind, while the preference change and the purchases-query response ignore kind and always treat
 * the target as a Database or a BillingManager. Every branch casts target and value without
 * checking, so an instance must be built with a target whose type matches both its kind and the
 * callback it is registered for, or a ClassCastException follows.
 */
package app.ui.callbacks

import android.app.Activity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import androidx.preference.Preference
import com.syterel.groceryproapp.EditRecipe
import com.syterel.groceryproapp.ManageSubscriptions
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.SignInActivity
import com.syterel.groceryproapp.models.Database
import com.syterel.groceryproapp.subscriptions.BillingManager
import app.grocery.core.LoginState
import app.dialogs.DialogHelper
import java.text.MessageFormat
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.firebase.ui.auth.IdpResponse

class CallbackAdapter(
        val target: Any,
        val kind: Int
) : Observer<Any?>, ActivityResultCallback<Any?>,
        Preference.OnPreferenceChangeListener,
        PurchasesResponseListener {

    // Kind 0: camera permission result for EditRecipe
    // Kind 1: subscription set observer for ManageSubscriptions
    // Other kinds: sign-in result for SignInActivity, login state observer for NavigationListener

    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> {
                val activity = target as ManageSubscriptions
                // A null set leaves every view as it was.
                val ownedProducts = value as Set<*>?
                if (ownedProducts != null) {
                    // With billing supported, the purchase options are shown and both status lines
                    // are hidden. Owned-product status is only drawn in the branch where billing
                    // is not supported.
                    if (activity.viewModel.isBillingSupported) {
                        activity.binding.content.subscribeHeader.setVisibility(View.VISIBLE)
                        activity.binding.content.subscribeOptions.setVisibility(View.VISIBLE)
                        activity.binding.content.statusHeader.setVisibility(View.VISIBLE)
                        activity.binding.content.subscribeFooter.setVisibility(View.VISIBLE)
                        activity.binding.content.adFreeStatus.setVisibility(View.GONE)
                        activity.binding.content.premiumStatus.setVisibility(View.GONE)
                    } else {
                        activity.binding.content.subscribeHeader.setVisibility(View.GONE)
                        activity.binding.content.subscribeOptions.setVisibility(View.GONE)
                        activity.binding.content.statusHeader.setVisibility(View.GONE)
                        activity.binding.content.subscribeFooter.setVisibility(View.GONE)
                        activity.binding.content.gracePeriodText.setVisibility(View.GONE)
                        // Premium takes precedence: a set holding both product ids shows premium
                        // and ad-free status together. The ad-free check only runs when premium is
                        // absent.
                        if (ownedProducts.contains("premium_grocery.pro.app_subscription")) {
                            activity.binding.content.premiumStatus.setVisibility(View.VISIBLE)
                            activity.binding.content.adFreeStatus.setVisibility(View.VISIBLE)
                            activity.binding.content.statusHeader.setVisibility(View.VISIBLE)
                        } else {
                            activity.binding.content.premiumStatus.setVisibility(View.GONE)
                            if (ownedProducts.contains("ad.free_grocery.pro.app_subscription")) {
                                activity.binding.content.adFreeStatus.setVisibility(View.VISIBLE)
                            } else {
                                activity.binding.content.adFreeStatus.setVisibility(View.GONE)

                                // Grace period
                                if (activity.viewModel.database.premiumGraceDays() > 0) {
                                    activity.binding.content.statusHeader.setVisibility(View.VISIBLE)
                                    activity.binding.content.gracePeriodText.setVisibility(View.VISIBLE)
                                    val gracePeriodText: TextView = activity.binding.content.gracePeriodText
                                    val viewModel = activity.viewModel
                                    gracePeriodText.setText(
                                        MessageFormat.format(
                                            viewModel.gracePeriodMessage,
                                            viewModel.database.premiumGraceDays()
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val listener = target as NavigationListener
                val state = value as LoginState?
                if (state != null) {
                    // Matches on the enum position, so reordering LoginState changes the title.
                    // Ordinal 0 gets the account-settings title, 1 and 2 get sign-in, and any
                    // other ordinal leaves the menu item untouched.
                    when (state.ordinal) {
                        0 -> {
                            listener.signInItem.setTitle(R.string.account_settings)
                            listener.signInItem.setVisible(true)
                        }

                        1, 2 -> {
                            listener.signInItem.setTitle(R.string.sign_in)
                            listener.signInItem.setVisible(true)
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(value: Any?) {
        when (kind) {
            0 -> {
                val recipe = target as EditRecipe
                // A true result means the permission was granted and the photo is taken at once.
                // False only shows a short toast.
                if (value as Boolean) {
                    recipe.takePhoto()
                } else {
                    Toast.makeText(
                        recipe,
                        recipe.getString(R.string.permission_denied),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else -> {
                val activity: Activity = target as SignInActivity
                val result = value as ActivityResult
                val resultCode = result.resultCode
                // A result whose data yields no IdpResponse is ignored entirely, so the activity
                // stays open without a dialog.
                if (IdpResponse.fromResultIntent(result.data) != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        activity.finish()
                    } else {
                        DialogHelper.showOkDialog(
                            activity,
                            R.string.create_account_error,
                            R.string.create_account_error_msg,
                            UiRunnable(activity, 2)
                        )
                    }
                }
            }
        }
    }

    /**
     * Any change is accepted, but outside dev mode nothing is stored.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val db = target as Database
        val devAdFree = newValue as Boolean
        if (db.devMode) {
            db.devAdFree = devAdFree
            val subscriptions = db.purchaseTokens
            if (devAdFree) {
                // An entry with an empty token is enough to count the product as owned in
                // purchaseTokens. Removing it undoes only that product.
                subscriptions.put("ad.free_grocery.pro.app_subscription", "")
            } else {
                subscriptions.remove("ad.free_grocery.pro.app_subscription")
            }
            // This runs after devAdFree and the token map are updated, so isAdFree() already
            // reflects the new choice when it is queued and announced.
            db.pendingUpdates.put("ad_free", db.isAdFree())
            db.notifyStateChange("Set Dev Ad Free")
            // apply() writes the flag asynchronously, so DEV_AD_FREE may not be on disk yet when
            // this method returns.
            val editor = db.dbPrefs.edit()
            editor.putBoolean("DEV_AD_FREE", devAdFree)
            editor.apply()
        }
        return true
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        val billingManager = target as BillingManager
        // Response code 0 is the billing library's OK code. Any other code drops the purchase list
        // without processing or reporting it.
        if (result.responseCode == 0) {
            billingManager.processPurchases(purchases, true)
        }
    }

}
