/*
 * Bundles five listener interfaces in one object that acts on target. Activity results with kind 0
 * apply a category edit returned to CategoriesActivity, and other kinds handle an image permission
 * answer for EditRecipe. onChanged with kind 3 fills subscription plan cards from a map of
 * SkuDetails, and other kinds redraw ShoppingListFragment's adapter. Navigation, preference and
 * SKU callbacks ignore kind and cast target straight to MainActivity, Database or BillingManager.
 * Every path casts target to the type it expects, so a mismatched pairing throws
 * ClassCastException.
 */
package app.ui.callbacks

import android.app.Activity
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import androidx.preference.Preference
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsResponseListener
import com.syterel.groceryproapp.CategoriesActivity
import com.syterel.groceryproapp.EditRecipe
import com.syterel.groceryproapp.MainActivity
import com.syterel.groceryproapp.ManageSubscriptions
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.Database
import com.syterel.groceryproapp.subscriptions.BillingManager
import com.android.billingclient.api.SkuDetails
import com.google.android.material.navigation.NavigationBarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.grocery.core.Category
import app.grocery.core.CategoryUpdateTask
import app.grocery.core.CategoryColorTask

/**
 * Multi-purpose listener object bound to a [target].
 * Where one callback serves several screens, [kind] selects the behaviour.
 */
class ListenerAdapter(val target: Any, val kind: Int) :
    ActivityResultCallback<Any?>,
    SkuDetailsResponseListener,
    Observer<Any?>,
    Preference.OnPreferenceChangeListener,
    NavigationBarView.OnItemSelectedListener
{
    /** Kind 2: MainActivity's bottom nav shows the chosen tab. */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = target as MainActivity
        when (item.itemId) {
            R.id.bottom_nav_lists -> activity.showTab(MainActivity.TAB_SHOPPING_LISTS)
            R.id.bottom_nav_menu -> activity.showTab(MainActivity.TAB_MENU)
            R.id.bottom_nav_recipes -> activity.showTab(MainActivity.TAB_RECIPES)
        }
        // Returning true for every item, matched or not, tells the navigation bar to show it as
        // selected.
        return true
    }

    // newValue must be a Boolean, as from a switch preference. Outside devMode nothing changes,
    // but true is still returned, so the preference keeps the new value.
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val db = target as Database
        val enabled = newValue as Boolean
        if (db.devMode) {
            db.devPremium = enabled
            val tokens = db.purchaseTokens
            // Enabling adds an entry under the premium key in purchaseTokens, and disabling
            // removes it.
            if (enabled) tokens["premium_grocery.pro.app_subscription"] = "" else tokens.remove("premium_grocery.pro.app_subscription")
            // adFreeActive is read after devPremium and the tokens change, so the queued "ad_free"
            // value is the one seen after this update.
            db.pendingUpdates["ad_free"] = db.adFreeActive
            db.notifyStateChange("Set Dev Premium")
            val prefs = db.dbPrefs.edit()
            // DEV_PREMIUM is written with apply(), which commits to disk asynchronously.
            prefs.putBoolean("DEV_PREMIUM", enabled)
            prefs.apply()
        }
        return true
    }


    // Kind 0 expects an ActivityResult; any other kind expects a Boolean permission grant.
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val activity = target as CategoriesActivity
                val data = result as ActivityResult
                if (data.resultCode == Activity.RESULT_OK) {
                    val intent = data.data
                    if (intent != null) {
                        val color = intent.getStringExtra("CATEGORY_COLOR")
                        val name = intent.getStringExtra("CATEGORY_NAME")
                        val id = intent.getStringExtra("CATEGORY_ID")
                        // All three extras are required; if any is missing, nothing is applied and
                        // the database is not notified.
                        if (color != null && name != null && id != null) {
                            val vm = activity.viewModel
                            val key = Category.CategoryId(id)
                            // An empty name means delete: id "x" with name "" calls
                            // removeCategory, and this does nothing when categoryManager is null.
                            if (name.length == 0) {
                                val editor = vm.categoryManager
                                editor?.removeCategory(key)
                            } else {
                                val editor = vm.categoryManager
                                // A rename is queued only for a known id whose new name is neither
                                // used by any category nor equal to its current name.
                                if (editor != null && editor.containsId(key) && !editor.containsName(name)
                                    && name != editor.getName(key)) {
                                    // The write task is queued before the in-memory category takes
                                    // the new name.
                                    editor.pendingWrites.add(CategoryUpdateTask(editor, key, name, 0))
                                    val category = editor.categories[key]
                                    if (category != null) {
                                        category.name = name
                                    }
                                }
                                val colorEditor = vm.categoryManager
                                // The colour update is independent of the rename and happens for
                                // any known id, even when the rename was skipped.
                                if (colorEditor != null && colorEditor.containsId(key)) {
                                    colorEditor.pendingWrites.add(CategoryColorTask(colorEditor, key, color, 0))
                                    val category = colorEditor.categories[key]
                                    if (category != null) {
                                        category.color = color
                                    }
                                    val listener = colorEditor.uiListener
                                    // Only the colour path notifies the UI listener.
                                    listener?.onCategoriesChanged()
                                }
                            }
                            // This runs for both delete and update whenever all extras were
                            // present, even if categoryManager is null.
                            vm.database.onCategoriesChanged()
                        }
                    }
                }
            }
            else -> {
                val activity = target as EditRecipe
                val granted = result as Boolean
                if (granted) {
                    activity.pickImageLauncher.launch("image/*")
                } else {
                    Toast.makeText(activity, activity.getString(R.string.permission_denied), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    // Kind 3 expects a Map and other kinds a List; a null value changes nothing.
    override fun onChanged(results: Any?) {
        when (kind) {
            3 -> {
                val activity = target as ManageSubscriptions
                val productDetailsMap = results as Map<*, *>?
                if (productDetailsMap != null) {
                    if (productDetailsMap.containsKey("ad.free_grocery.pro.app_subscription")) {
                        val adFree = productDetailsMap["ad.free_grocery.pro.app_subscription"] as SkuDetails?
                        if (adFree != null) {
                            activity.binding.plans.adFreeDescription.text = adFree.description
                            val price = adFree.price
                            val period = adFree.subscriptionPeriod
                            // The price text is followed directly by formatPeriod's output, so
                            // "$1.99" appears with the period text right after it.
                            activity.binding.plans.adFreePrice.text = price + activity.formatPeriod(period)
                        }
                    } else {
                        // A missing ad-free product hides its card with GONE, which also frees its
                        // layout space.
                        activity.binding.plans.adFreeCard.visibility = View.GONE
                    }

                    if (productDetailsMap.containsKey("premium_grocery.pro.app_subscription")) {
                        val premium = productDetailsMap["premium_grocery.pro.app_subscription"] as SkuDetails?
                        if (premium != null) {
                            activity.binding.plans.premiumDescription.text = premium.description
                            val price = premium.price
                            val period = premium.subscriptionPeriod
                            activity.binding.plans.premiumPrice.text = price + activity.formatPeriod(period)
                        }
                    } else {
                        // INVISIBLE hides the premium card but keeps its space, unlike the GONE
                        // used for the ad-free card.
                        activity.binding.plans.premiumCard.visibility = View.INVISIBLE
                    }
                }
            }
            else -> {
                val fragment = target as ShoppingListFragment
                val items = results as List<*>?
                if (items != null) {
                    // The list itself is not read; any non-null update redraws the whole adapter.
                    fragment.listAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, purchases: MutableList<SkuDetails>?) {
        val manager = target as BillingManager
        // A response code of 0 is the Play Billing OK code; any other code drops the response
        // without action.
        if (billingResult.responseCode == 0) {
            // handlePurchases runs in a new coroutine on the main dispatcher rather than inside
            // the callback, and it may receive a null list.
            MainScope().launch(Dispatchers.Main) {
                manager.handlePurchases(purchases)
            }
        }
    }
}
