/*
 * Hosts three tabs (shopping lists, menu and recipes) inside a navigation drawer layout, and shows
 * one tab's fragment at a time in a single container. The current tab is kept in the view model's
 * activityState, so it survives recreation. onCreate reuses or creates the three fragments, adds
 * the current one, and wires up the drawer, bottom navigation, back stack listener and LiveData
 * observers. Tab changes reach showTab either directly or through the bottom navigation selection.
 * The options menu is rebuilt for the current tab and its actions are dispatched to that tab's
 * fragment. onResume registers the view model with the database and onPause removes it, so the two
 * must stay paired.
 */
package com.syterel.groceryproapp

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.syterel.groceryproapp.models.ListItem
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.view.DrawerViews
import app.dialog.MealAdderDialog
import app.dialog.SortRecipesDialog
import app.dialog.PickFromListDialog
import app.dialogs.DialogHelper
import app.ui.callbacks.AdManager
import app.ui.callbacks.BackStackChangeListener
import app.ui.callbacks.UiRunnable
import app.ui.callbacks.ConsentObserver
import app.ui.callbacks.EmailActionCallbacks
import app.ui.callbacks.LinkRequestCallback
import app.ui.callbacks.ListenerAdapter
import app.ui.callbacks.MenuFragment
import app.ui.callbacks.NavigationListener
import app.ui.callbacks.RecipeListFragment
import app.ui.callbacks.ShoppingListFragment
import app.grocery.core.MainViewModel
import app.grocery.core.ListViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Implementing ListSelectionListener lets the share dialog, tagged "shareRequest", report a chosen
 * address or a cancel back here through onOptionSelected and onCancelled.
 */
class MainActivity : AppCompatActivity(), PickFromListDialog.ListSelectionListener {

    /**
     * Reported by isReady of the share callbacks. It is cleared when an address is submitted or
     * chosen, when the share dialog is cancelled, or when the request is dismissed.
     */
    private var shareInProgress = false
    /**
     * All lateinit fields are assigned in onCreate, so no other method may run before it. The
     * three fragments are kept as single instances so that showTab swaps the same objects back in.
     */
    lateinit var viewModel: MainViewModel
    lateinit var binding: DrawerViews
    lateinit var shoppingListFragment: ShoppingListFragment
    lateinit var menuFragment: MenuFragment
    lateinit var recipeListFragment: RecipeListFragment
    private lateinit var ad: AdManager

    /**
     * On the lists tab the spinner is shown with an empty title; the other two tabs hide the
     * spinner and show their own name. Any other state, or a missing action bar, leaves the
     * toolbar as it is.
     */
    fun updateToolbarForMode() {
        val spinner = findViewById<Spinner>(R.id.list_selection_spinner)
        val actionBar = supportActionBar ?: return
        when (viewModel.activityState) {
            TAB_SHOPPING_LISTS -> {
                spinner.visibility = View.VISIBLE
                actionBar.title = ""
            }
            TAB_MENU -> {
                spinner.visibility = View.GONE
                actionBar.setTitle(R.string.menu)
            }
            TAB_RECIPES -> {
                spinner.visibility = View.GONE
                actionBar.setTitle(R.string.recipes)
            }
        }
    }

    /**
     * When the drawer is open, a back press only closes it; otherwise it goes to the default
     * handling, which includes popping the tab back stack.
     */
    override fun onBackPressed() {
        if (binding.drawer.isDrawerOpen(Gravity.START)) {
            binding.drawer.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated without a parent and then bound, so the root must be a
        // DrawerLayout or the cast throws.
        val root = layoutInflater.inflate(R.layout.activity_main, null, false) as DrawerLayout
        binding = DrawerViews.bind(root)
        setContentView(root)
        setSupportActionBar(binding.appBar.toolbar)
        supportActionBar?.title = ""

        // The view model is scoped to this activity, so activityState survives a configuration
        // change while the activity is recreated.
        viewModel = ViewModelProvider(this, MainViewModel.MainViewModelFactory(applicationContext)).get(MainViewModel::class.java)
        // The intent is kept across recreation, so this extra is read again on every onCreate and
        // overrides the tab held by the view model.
        if (intent.hasExtra("STARTING_FRAGMENT")) {
            viewModel.activityState = intent.getIntExtra("STARTING_FRAGMENT", TAB_SHOPPING_LISTS)
        }
        ad = AdManager(this)
        // All three ad views start hidden.
        ad.adView.visibility = View.GONE
        ad.adContainer.visibility = View.GONE
        ad.adBuffer.visibility = View.GONE

        // After a recreation the fragment manager has restored the tabs it held; those are reused.
        shoppingListFragment = supportFragmentManager.findFragmentByTag("lists") as ShoppingListFragment? ?: ShoppingListFragment()
        menuFragment = supportFragmentManager.findFragmentByTag("menu") as MenuFragment? ?: MenuFragment()
        recipeListFragment = supportFragmentManager.findFragmentByTag("recipes") as RecipeListFragment? ?: RecipeListFragment()

        // Navigation drawer
        val drawer = binding.drawer
        // The toggle draws the drawer indicator in the toolbar. syncState puts that indicator in
        // step with the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer, binding.appBar.toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        binding.drawer.addDrawerListener(toggle)
        toggle.syncState()
        val navListener = NavigationListener(this, binding.navView)
        binding.navView.setNavigationItemSelectedListener(navListener)

        // Bottom nav tabs
        val fm = supportFragmentManager
        binding.appBar.content.bottomNav.setOnItemSelectedListener(ListenerAdapter(this, 2))
        // The back stack listener is registered before any transaction, so it also sees tab
        // changes made by showTab and by back presses.
        val stackListener = BackStackChangeListener(fm, this)
        fm.addOnBackStackChangedListener(stackListener)
        // Only the fragment for the current tab is added, unless one was restored, and the matching
        // bottom-nav item is selected.
        when (viewModel.activityState) {
            TAB_SHOPPING_LISTS -> {
                // On recreation the fragment manager re-adds the restored fragment itself; adding
                // it again here would put a second copy in the container.
                if (savedInstanceState == null) fm.beginTransaction().run {
                    add(R.id.main_fragment_container, shoppingListFragment, "lists")
                    commit()
                }
                // The bottom-nav item is selected even after a restore, so the highlighted item
                // matches activityState.
                binding.appBar.content.bottomNav.selectedItemId = R.id.bottom_nav_lists
            }
            TAB_MENU -> {
                if (savedInstanceState == null) fm.beginTransaction().run {
                    add(R.id.main_fragment_container, menuFragment, "menu")
                    commit()
                }
                binding.appBar.content.bottomNav.selectedItemId = R.id.bottom_nav_menu
            }
            TAB_RECIPES -> {
                if (savedInstanceState == null) fm.beginTransaction().run {
                    add(R.id.main_fragment_container, recipeListFragment, "recipes")
                    commit()
                }
                binding.appBar.content.bottomNav.selectedItemId = R.id.bottom_nav_recipes
            }
        }
        // A restored tab that the view model does not know (a new process) sets the state and the nav.
        if (savedInstanceState != null) stackListener.onBackStackChanged()
        viewModel.loginState.observe(this, navListener.signInObserver)

        // The lambda reads the state each time it is called, not when it is created. For example,
        // on the lists tab in shopping mode it returns false, while on the menu tab it returns
        // true whatever the shopping mode.
        val consentCheck = {
            // False only while the lists tab is in shopping mode
            if (viewModel.activityState == TAB_SHOPPING_LISTS) {
                !shoppingListFragment.viewModel.shoppingMode
            } else {
                true
            }
        }
        viewModel.hideAdsLive.observe(this, ConsentObserver(ad, consentCheck, this))
        // The bottom navigation is shown unless the preference is explicitly false. When it is
        // hidden, selectTab falls back to calling showTab directly.
        binding.appBar.content.bottomNav.visibility = if (viewModel.preferences!!.getBoolean("com.syterel.groceryproapp.SHOW_BOTTOM_NAV", true)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Landscape is forced only when the preference is true; otherwise the orientation is left
        // as declared.
        if (viewModel.preferences!!.getBoolean("com.syterel.groceryproapp.FORCE_LANDSCAPE", false)) {
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // Tracks a pending share request and hands the chosen e-mail address to the database
        val shareCallbacks = object : EmailActionCallbacks {
            override fun isReady(): Boolean {
                return shareInProgress
            }

            // A submitted address ends the pending share and is handed to the database's
            // requestSettings.
            override fun onEmailSubmitted(emailAddress: String) {
                shareInProgress = false
                viewModel.database!!.requestSettings(emailAddress)
            }

            override fun onCancel() {
                shareInProgress = true
            }

            // Dismissing the request ends the share and clears the database's settings.
            override fun onDismiss() {
                shareInProgress = false
                viewModel.database!!.clearSettings()
            }
        }
        viewModel.emailsLive.observe(this, LinkRequestCallback(shareCallbacks, this, this))
        // A dialog restored after recreation is rebuilt without its listener field, so this
        // activity is set on it again. Without that, a selection would not reach onOptionSelected.
        if (savedInstanceState != null) {
            val shareDialog = supportFragmentManager.findFragmentByTag("shareRequest") as PickFromListDialog?
            shareDialog?.listener = this
        }
    }

    /**
     * The ad view is destroyed before the activity's own teardown.
     */
    override fun onDestroy() {
        ad.adView.destroy()
        super.onDestroy()
    }

    /**
     * Each case handles only the items of the current tab; onPrepareOptionsMenu hides the rest.
     * The result of the superclass is returned in every case, including items handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (viewModel.activityState) {
            TAB_SHOPPING_LISTS -> {
                val frag = shoppingListFragment
                // While the lists fragment is in action mode, every toolbar action on this tab is
                // ignored.
                if (!frag.inActionMode) {
                    when (itemId) {
                        R.id.action_clear_list -> DialogHelper.showDeleteConfirmationById(
                            frag.requireActivity(), R.string.confirm_clear_list,
                            UiRunnable(frag, 1)
                        )

                        R.id.action_toggle_mode -> {
                            val vm = frag.viewModel
                            // Flipping shopping mode also changes what consentCheck returns and
                            // which icon onPrepareOptionsMenu sets.
                            vm.setShoppingMode(!vm.shoppingMode)
                        }
                        R.id.action_manage_lists -> {
                            val activity = frag.requireActivity()
                            activity.startActivity(Intent(activity, EditLists::class.java))
                        }
                        // Sync is requested as a state change notification, with a text label
                        // passed to the database.
                        R.id.action_sync -> frag.viewModel.database!!.notifyStateChange("Grocery List sync")
                    }
                }
            }
            TAB_MENU -> {
                val frag = menuFragment
                if (itemId == R.id.action_add_all) {
                    val vm = frag.viewModel
                    // With addNotesFromMenu on, staple "Milk" and a meal "Pancakes" with
                    // ingredients "Milk" and "Eggs" give three items: Milk tagged "Staples", Milk
                    // tagged "Pancakes" and Eggs tagged "Pancakes". These go to combineItems
                    // before the dialog is shown.
                    val lists = vm.listEntries
                    val items = ArrayList<ListItem>()
                    // With addNotesFromMenu, staples are tagged "Staples" and ingredients are tagged
                    // with their recipe's name before duplicates are merged.
                    for (staple in vm.staples) {
                        items.add(if (vm.addNotesFromMenu) ListItem(staple, "Staples") else ListItem(staple))
                    }
                    for (meal in vm.meals) {
                        for (ingredient in meal.ingredients) {
                            items.add(if (vm.addNotesFromMenu) ListItem(ingredient, meal.recipe.name) else ListItem(ingredient))
                        }
                    }
                    val mergedItems = vm.combineItems(items)
                    // The dialog gets every list entry, the combined items and ALL_MEALS_ID, and
                    // reports back to the menu fragment.
                    val dialog = MealAdderDialog.newInstance(lists, mergedItems, ListViewModel.ALL_MEALS_ID)
                    dialog.setListener(frag)
                    dialog.show(frag.requireActivity().supportFragmentManager, "selectMealIngredients")
                }
            }
            TAB_RECIPES -> {
                val frag = recipeListFragment
                when (itemId) {
                    R.id.action_add_recipe -> {
                        val database = frag.viewModel.database
                        // A recipe can be added only while the count is strictly below the limit.
                        // For example, with a limit of 10 and 10 recipes stored, the at-limit
                        // message is shown instead of the editor.
                        if (database.recipeCount() < database.recipeLimit()) {
                            val intent = Intent(frag.requireActivity(), EditRecipe::class.java)
                            frag.editRecipeLauncher.launch(intent)
                        } else {
                            frag.pendingMessage = frag.getString(R.string.at_recipe_limit)
                            frag.showPendingMessage()
                        }
                    }

                    R.id.action_sort_recipes -> run {
                        // The stored sort method, or 1 when none is stored, is passed to the
                        // dialog as SORT_ID, and the recipe fragment receives the choice.
                        val sortMethod = frag.viewModel.preferences!!.getInt("com.syterel.grocerypro.SORT_METHOD", 1)
                        val dialog = SortRecipesDialog()
                        val args = Bundle()
                        args.putInt("SORT_ID", sortMethod)
                        dialog.arguments = args
                        dialog.listener = frag
                        val manager = frag.requireActivity().supportFragmentManager
                        dialog.show(manager, "RecipeSortDialog")
                    }

                    R.id.action_import -> {
                        // Fails if the importer is not set up yet
                        frag.importer
                        val importLauncher = frag.filePickerLauncher
                        val permissionLauncher = frag.permissionLauncher
                        // With read permission already granted, the file picker opens at once for
                        // any MIME type; otherwise the permission request is launched, and what
                        // follows is left to the fragment's launcher.
                        if (ContextCompat.checkSelfPermission(
                                frag.requireActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED) {
                            importLauncher.launch("*/*")
                        } else {
                            permissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
                        }
                    }

                    R.id.action_export -> {
                        // Fails if the exporter is not set up yet
                        frag.exporter
                        val launcher = frag.exportLauncher
                        val activity = frag.requireActivity()
                        val date = Date()
                        // Locale.US keeps the date digits and separators fixed, so the suggested
                        // name is the localized recipes string, then "_", then the date in
                        // yyyy_MM_dd form, then ".json".
                        val formatter = SimpleDateFormat("yyyy_MM_dd", Locale.US)
                        val defaultFileName =
                            activity.getString(R.string.recipes) + "_" + formatter.format(
                                date
                            ) + ".json"
                        launcher.launch(defaultFileName)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The ad is paused and every registration made in onResume is undone, then a state change is
     * sent to the database.
     */
    override fun onPause() {
        ad.adView.pause()
        viewModel.database!!.run {
            removeAuthListener(viewModel)
            dataListeners.remove(viewModel)
            settingsListeners.remove(viewModel)
            notifyStateChange("Main activity onPause")
        }
        super.onPause()
    }

    /**
     * A cancelled share dialog clears the database's settings and ends the pending share.
     */
    override fun onCancelled() {
        viewModel.database!!.clearSettings()
        shareInProgress = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    /**
     * All nine action items are hidden first, then only the current tab's items are shown. On the
     * lists tab the toggle icon shows a cart in shopping mode and a crossed-out cart otherwise.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_toggle_mode).isVisible = false
        menu.findItem(R.id.action_clear_list).isVisible = false
        menu.findItem(R.id.action_manage_lists).isVisible = false
        menu.findItem(R.id.action_sync).isVisible = false
        menu.findItem(R.id.action_add_all).isVisible = false
        menu.findItem(R.id.action_add_recipe).isVisible = false
        menu.findItem(R.id.action_sort_recipes).isVisible = false
        menu.findItem(R.id.action_import).isVisible = false
        menu.findItem(R.id.action_export).isVisible = false
        when (viewModel.activityState) {
            TAB_SHOPPING_LISTS -> {
                menu.findItem(R.id.action_toggle_mode).isVisible = true
                menu.findItem(R.id.action_clear_list).isVisible = true
                menu.findItem(R.id.action_manage_lists).isVisible = true
                menu.findItem(R.id.action_sync).isVisible = true
                val iconId =
                    if (shoppingListFragment.viewModel.shoppingMode) R.drawable.ic_baseline_shopping_cart_24px else R.drawable.ic_baseline_remove_shopping_cart_24px
                menu.findItem(R.id.action_toggle_mode).setIcon(iconId)
            }

            TAB_MENU -> menu.findItem(R.id.action_add_all).isVisible = true
            TAB_RECIPES -> {
                menu.findItem(R.id.action_add_recipe).isVisible = true
                menu.findItem(R.id.action_sort_recipes).isVisible = true
                menu.findItem(R.id.action_import).isVisible = true
                menu.findItem(R.id.action_export).isVisible = true
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    public override fun onResume() {
        ad.adView.resume()
        // The stored login state is pushed into loginState before the listeners are registered, so
        // the sign-in observer sees the current state straight away.
        viewModel.loginState.value = viewModel.database!!.storage.loginState
        viewModel.database!!.run {
            addAuthListener(viewModel)
            dataListeners.add(viewModel)
            settingsListeners.add(viewModel)
        }
        super.onResume()
    }

    /**
     * Nothing happens when the tab is already current. Otherwise the new state is recorded, the
     * database is notified, and the fragment is replaced with a fade and added to the back stack,
     * so a back press returns to the previous tab. An unknown tab returns before any transaction
     * is committed.
     */
    fun showTab(tab: Int) {
        if (viewModel.activityState != tab) {
            viewModel.activityState = tab
            viewModel.database!!.notifyStateChange("Main activity state change")
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            when (tab) {
                TAB_SHOPPING_LISTS -> transaction.replace(R.id.main_fragment_container, shoppingListFragment, "lists")
                TAB_MENU -> transaction.replace(R.id.main_fragment_container, menuFragment, "menu")
                TAB_RECIPES -> transaction.replace(R.id.main_fragment_container, recipeListFragment, "recipes")
                else -> return
            }
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    /**
     * The chosen option's text is sent to the database's requestSettings, and the pending share
     * ends.
     */
    override fun onOptionSelected(text: String, index: Int) {
        viewModel.database!!.requestSettings(text)
        shareInProgress = false
    }

    /**
     * When the bottom navigation is visible, the tab is changed by selecting its item, which keeps
     * the highlighted item in step; when it is hidden, showTab is called directly.
     */
    fun selectTab(tab: Int) {
        val bottomNav = findViewById<BottomNavigationView>(R.id.bottom_nav)
        if (bottomNav.visibility == View.VISIBLE) {
            when (tab) {
                TAB_SHOPPING_LISTS -> bottomNav.selectedItemId = R.id.bottom_nav_lists
                TAB_MENU -> bottomNav.selectedItemId = R.id.bottom_nav_menu
                TAB_RECIPES -> bottomNav.selectedItemId = R.id.bottom_nav_recipes
            }
        } else {
            showTab(tab)
        }
    }

    /**
     * These are the values held in activityState and accepted in the STARTING_FRAGMENT extra.
     */
    companion object {
        const val TAB_SHOPPING_LISTS = 0
        const val TAB_MENU = 1
        const val TAB_RECIPES = 2
    }
}
