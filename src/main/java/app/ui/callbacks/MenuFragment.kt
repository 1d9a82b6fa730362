/*
 * Shows the user's meals in a RecyclerView and lets them open a meal or its cooking instructions,
 * or send its ingredients to a grocery list through a MealAdderDialog. onViewCreated sets up the
 * adapter, swipe handling, LiveData observers and click listeners, and reattaches listeners to
 * dialogs found again by their tags after recreation. onResume registers the ListViewModel with
 * the database in four ways and then calls initialize and reset; onPause removes the same four, so
 * the two must change together. The staples and pantry callbacks copy dialog edits into the view
 * model's lists and save them through the database.
 */
package app.ui.callbacks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.MenuAdapter
import app.dialog.IngredientListDialogFragment
import app.dialog.MealAdderDialog
import app.grocery.core.GroceryList
import app.grocery.core.ListViewModel
import app.grocery.core.MainViewModel
import app.grocery.core.LoadState
import app.view.MenuFragmentBinding
import com.syterel.groceryproapp.CookingInstructions
import com.syterel.groceryproapp.MainActivity
import com.syterel.groceryproapp.MealActivity
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.ListItem
import com.syterel.groceryproapp.models.Meal
import com.google.android.material.snackbar.Snackbar
import java.text.MessageFormat
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Implements MealAddListener so that a MealAdderDialog can hand the user's chosen ingredients back
 * through onAddIngredients.
 */
class MenuFragment : Fragment(), MealAdderDialog.MealAddListener {
    /**
     * Set in onCreateView and nulled in onDestroyView, so any code that can run while there is no
     * view must check it for null first.
     */
    var binding: MenuFragmentBinding? = null
    /**
     * Assigned in onViewCreated, and both lifecycle hooks and both callbacks below read it, so
     * none of them may run before the view exists.
     */
    lateinit var viewModel: ListViewModel
    lateinit var listAdapter: MenuAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = MenuFragmentBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as MainActivity
        val appContext = activity.applicationContext
        // Scoped to this fragment, while mainViewModel below is scoped to the activity, so
        // MainViewModel is shared with the activity's other fragments.
        viewModel = ViewModelProvider(
            this, ListViewModel.ViewModelFactory(appContext)
        )[ListViewModel::class.java]
        val mainViewModel = ViewModelProvider(
            activity, MainViewModel.MainViewModelFactory(activity.applicationContext)
        )[MainViewModel::class.java]
        // viewModel is assigned before this early return, so onResume and onPause can still use it
        // even when no binding is present.
        val binding = this.binding ?: return
        binding.menuList.apply {
            setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false).apply {
                    orientation = LinearLayoutManager.VERTICAL
                }
            // The adapter gets the activity's snackbar coordinator so it can show snackbars that
            // sit outside this fragment's own layout.
            listAdapter = MenuAdapter(
                this@MenuFragment, activity.findViewById(R.id.snackbar_coordinator),
                viewModel
            )
            adapter = listAdapter
        }

        // Add swipe behavior
        val callback = SwipeTouchCallback(listAdapter)
        ItemTouchHelper(callback).attachToRecyclerView(binding.menuList)
        // Each callback takes an adapter position and indexes viewModel.meals directly, which only
        // works while the adapter shows meals in that same order.
        listAdapter.listener = object : MenuAdapter.MenuItemListener {
            override fun onOpenMeal(position: Int) {
                val meal = viewModel.meals[position]
                Intent(activity, MealActivity::class.java).apply {
                    putExtra("MEAL", meal)
                    // Launched through mealLauncher rather than startActivity, so the result comes
                    // back to the callback registered below.
                    mealLauncher.launch(this)
                }
            }

            override fun onShowInstructions(position: Int) {
                val meal = viewModel.meals[position]
                val instructionsIntent =
                    Intent(requireActivity(), CookingInstructions::class.java)
                instructionsIntent.putExtra("MEAL", meal)
                mealLauncher.launch(instructionsIntent)
            }

            override fun onAddToList(position: Int) {
                val meal = viewModel.meals[position]
                // Builds one ListItem per ingredient and passes the recipe name as well only when
                // addNotesFromMenu is set, a flag read from preferences in onResume.
                val itemList: MutableList<ListItem> = ArrayList()
                for (ingredient in meal.ingredients) {
                    itemList.add(
                        if (viewModel.addNotesFromMenu)
                            ListItem(ingredient, meal.recipe.name) else ListItem(ingredient)
                    )
                }
                val items = viewModel.combineItems(itemList)
                // The meal id given here comes back in onAddIngredients, where it decides which
                // meals are marked as added.
                MealAdderDialog.newInstance(
                            viewModel.listEntries, items, meal.id
                        )
                        .apply {
                            setListener(this@MenuFragment)
                            show(activity.supportFragmentManager, "selectMealIngredients")
                        }
            }
        }
        // The fragment manager restores a shown dialog after recreation, but the listener object
        // set on it is not saved, so it must be set again on the restored dialog.
        if (savedInstanceState != null) {
            (activity.supportFragmentManager.findFragmentByTag("selectMealIngredients") as MealAdderDialog?)
                ?.setListener(this)
        }
        // Same reattachment for the staples dialog; the callback is a field of this new fragment
        // instance.
        if (savedInstanceState != null) {
            val dialog =
                activity.supportFragmentManager.findFragmentByTag("editStaples")
            (dialog as IngredientListDialogFragment?)?.setCallback(staplesCallback)
        }
        if (savedInstanceState != null) {
            val dialog =
                activity.supportFragmentManager.findFragmentByTag("editPantry")
            (dialog as IngredientListDialogFragment?)?.setCallback(pantryCallback)
        }
        // Observers are tied to viewLifecycleOwner, so they stop before onDestroyView nulls the
        // binding they hold.
        viewModel.mealsLive.observe(viewLifecycleOwner, ListObserver(binding, this, 0))
        viewModel.loadState.observe(
            viewLifecycleOwner, LoadStateObserver(
                null, binding.progressBar,
                activity.findViewById<DrawerLayout>(R.id.drawer_layout), mainViewModel,
                null, null, viewModel, null, activity
            )
        )
        binding.addStaples.setOnClickListener(DialogClickListener(this, 4))
        binding.editStaples.setOnClickListener(ViewClickDispatcher(this, 1))
        binding.editPantry.setOnClickListener(MultiActionClickListener(this, 3))
        activity.invalidateOptionsMenu()
        activity.updateToolbarForMode()
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not keep a reference to views from a destroyed view
        // hierarchy.
        binding = null
        super.onDestroyView()
    }

    /**
     * Registered in a property initializer because activity-result launchers must be registered
     * while the fragment is being created, before it starts.
     */
    val mealLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackAdapter2(this, 1) as ActivityResultCallback<ActivityResult>
    )

    override fun onAddIngredients(
        listId: GroceryList.GroceryListId,
        ingredients: MutableList<ListItem>,
        pantryItems: MutableList<ListItem>,
        mealId: Meal.Id
    ) {
        val activity = requireActivity()
        val database = viewModel.database
        // The requested list is absent, so getList falls back to the default list for the name in
        // the toast.
        if (!database.hasList(listId)) {
            Toast.makeText(
                    activity,
                    MessageFormat.format(getString(R.string.menu_error),
                    database.getList(listId).name),
                    Toast.LENGTH_LONG
                )
                .show()
            return
        }
        // Category and needToCheck are set before the copies for changes are made, so those copies
        // carry the same values.
        for (ingredient in ingredients) {
            ingredient.category = database.getCategory(ingredient.name)
            ingredient.needToCheck = true
        }
        val groceryList = database.getList(listId)
        val changes: MutableList<ListItem> = ArrayList()
        for (ingredient in ingredients) {
            changes.add(ListItem(ingredient))
        }
        // A separate list built from the ingredients is queued as a pending action before the
        // ingredients themselves are merged.
        groceryList.pendingActions.add(CallbackRunnable(groceryList, changes, 1))
        groceryList.mergeItems(ingredients, true)
        // Listeners run only if one is set. The edit summary keeps a trailing separator, so
        // ingredients milk and eggs give "Add: milk, eggs, ".
        groceryList.listener?.apply {
            onChanged(groceryList.id)
            onEdited(groceryList.id, StringBuilder("Add: ").apply {
                for (item in ingredients) {
                    append(item.name).append(", ")
                }
            }.toString())
        }
        // An empty meal id skips marking completely. ALL_MEALS_ID marks and saves every meal, and
        // any other id marks only the first meal that matches.
        if (mealId.id.isNotEmpty()) {
            if (mealId != ListViewModel.ALL_MEALS_ID) {
                for (meal in viewModel.meals) {
                    if (meal.id == mealId) {
                        meal.setAdded()
                        database.saveMeal(meal)
                        viewModel.mealsLive.setValue(viewModel.meals)
                        break
                    }
                }
            } else {
                for (meal in viewModel.meals) {
                    meal.setAdded()
                    database.saveMeal(meal)
                }
                // Posted once after the loop, so observers see a single update instead of one for
                // each meal.
                viewModel.mealsLive.setValue(viewModel.meals)
            }
        }
        // Pantry items are added whatever the meal id was, even when no meal gets marked.
        viewModel.addToPantry(pantryItems)
        Snackbar.make(
                activity.findViewById<CoordinatorLayout>(R.id.snackbar_coordinator),
                getString(R.string.added_meal_to_list),
                Snackbar.LENGTH_LONG
            )
            .show()
    }

    override fun onPause() {
        super.onPause()
        val database = viewModel.database
        // Removes exactly what onResume added. Without this, resuming again would register the
        // view model a second time.
        database.removeAuthListener(viewModel)
        database.removeLoadedListener(viewModel)
        database.resetListeners.remove(viewModel)
        database.listIdListeners.remove(viewModel)
    }

    override fun onResume() {
        super.onResume()
        val context = requireActivity().applicationContext
        // Read on every resume, so a preference changed in another screen takes effect when the
        // user comes back.
        viewModel.addNotesFromMenu =
            viewModel.prefs.getBoolean("com.syterel.grocerypro.ADD_NOTES_FROM_MENU", false)
        viewModel.loginState.value = viewModel.database.storage.loginState
        // Set to LOADING before initialize and reset, so the LoadStateObserver shows the progress
        // bar until the database listeners report back.
        viewModel.loadState.setValue(LoadState.LOADING)
        val database = viewModel.database
        database.apply {
            addAuthListener(viewModel)
            addLoadedListener(viewModel)
            resetListeners.add(viewModel)
            listIdListeners.add(viewModel)
            initialize(context)
            reset()
        }
    }

    /**
     * Replaces the staples with the dialog's list and sorts it, then removes those staples from
     * the pantry. The pantry is saved only when removeItemsFrom returns true, but the staples are
     * always saved.
     */
    @JvmField val staplesCallback: IngredientListDialogFragment.IngredientListCallback =
        object : IngredientListDialogFragment.IngredientListCallback {
            override fun onItemsChanged(list: List<ListItem>) {
                viewModel.staples.clear()
                viewModel.staples.addAll(list)
                viewModel.sortList(viewModel.staples)
                if (
                    viewModel.removeItemsFrom(viewModel.staples, viewModel.pantry)
                ) {
                    viewModel.database.apply {
                        setPantry(viewModel.pantry)
                    }
                }
                viewModel.database.apply {
                    setStaples(viewModel.staples)
                }
            }

            override fun getIngredientNames(): Set<String> {
                // The dialog gets the keys of the view model's history as its set of known
                // ingredient names.
                return viewModel.historyKeys
            }
        }
    @JvmField val pantryCallback: IngredientListDialogFragment.IngredientListCallback =
        object : IngredientListDialogFragment.IngredientListCallback {
            // Empties the pantry and then refills it through addToPantry, the same path
            // onAddIngredients uses for pantry items.
            override fun onItemsChanged(list: List<ListItem>) {
                viewModel.pantry.clear()
                viewModel.addToPantry(list)
            }

            override fun getIngredientNames(): Set<String> {
                return viewModel.historyKeys
            }
        }
}
