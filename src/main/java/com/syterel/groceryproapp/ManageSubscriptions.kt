/*
 * Shows the subscription plans and what the user holds. onCreate wires the two plan cards to click
 * handlers and connects three LiveData streams of a SubscriptionViewModel (product ids, SKU
 * details and load state) to observers. While the screen is resumed the view model sits in the
 * database's data listeners. Each resume sets the state to loading and asks the database to reset
 * purchases, and onPause takes the listener off again. formatPeriod turns an ISO 8601 billing
 * period into a localized suffix shown after a price.
 */
package com.syterel.groceryproapp

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.grocery.core.LoadState
import app.grocery.core.SubscriptionViewModel
import app.ui.callbacks.CallbackAdapter
import app.ui.callbacks.DialogClickListener
import app.ui.callbacks.ListenerAdapter
import app.ui.callbacks.LoadStateObserver
import app.ui.callbacks.BackPressRunnable
import app.ui.callbacks.SettingsClickListener
import databinding.ManageSubscriptionsBinding

/**
 * The subscriptions: what the user holds, and the premium and ad-free plans with their prices.
 */
class ManageSubscriptions : AppCompatActivity() {

    lateinit var viewModel: SubscriptionViewModel

    lateinit var binding: ManageSubscriptionsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ManageSubscriptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewModel = ViewModelProvider(this, SubscriptionViewModel.ViewModelFactory(applicationContext)).get(SubscriptionViewModel::class.java)

        binding.plans.premiumCard.setOnClickListener(DialogClickListener(this, 3))
        binding.plans.adFreeCard.setOnClickListener(SettingsClickListener(this, 1))
        viewModel.productIds.observe(this, CallbackAdapter(this, 1))
        viewModel.skuDetails.observe(this, ListenerAdapter(this, 3))
        viewModel.loadState.observe(this, LoadStateObserver(null, binding.progressBar, null, null, null, null, viewModel, null, this))
    }

    override fun onResume() {
        super.onResume()
        viewModel.database.dataListeners.add(viewModel)
        viewModel.loadState.value = LoadState.LOADING
        // Asks the store again, so the view model hears the plans and purchases (or that billing is unavailable).
        viewModel.database.resetPurchases()
    }

    override fun onPause() {
        super.onPause()
        viewModel.database.dataListeners.remove(viewModel)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            BackPressRunnable(this, 1).run()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The billing period after a price: "P1M" gives " / month", "P3M" " / 3 months"; unknown gives "". */
    fun formatPeriod(period: String): String {
        // matchEntire needs the whole string to be a single count and unit, so "P1Y2M" or "p1m"
        // gives ""; only upper-case unit letters match.
        val match = Regex("P(\\d+)([DWMY])").matchEntire(period) ?: return ""
        // The digit group is never empty here, but a count beyond the Int range makes toInt throw
        // NumberFormatException.
        val count = match.groupValues[1].toInt()
        val plural = when (match.groupValues[2]) {
            "D" -> R.plurals.subs_period_days
            "W" -> R.plurals.subs_period_weeks
            "M" -> R.plurals.subs_period_months
            else -> R.plurals.subs_period_years
        }
        // count is passed twice, once to choose the plural form and once as the format argument:
        // for "P3M" the months plural is picked for 3 and 3 is filled in.
        return resources.getQuantityString(plural, count, count)
    }
}
