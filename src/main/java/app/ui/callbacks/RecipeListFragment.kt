package app.ui.callbacks

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.RecipeListAdapter
import app.databinding.RecipeListFragmentBinding
import app.dialogs.DialogHelper
import app.grocery.core.Section
import app.grocery.core.LoadState
import app.grocery.core.MainViewModel
import app.grocery.core.RecipeListViewModel
import app.grocery.core.SortMethod
import app.dialog.SortRecipesDialog
import app.rennolix.ImportState
import app.rennolix.TransferTask
import com.syterel.groceryproapp.MainActivity
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.Meal
import com.syterel.groceryproapp.models.Recipe
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference
import java.text.MessageFormat
import java.util.ArrayList
import java.util.Locale
import android.net.Uri

/** Handles edit and add-to-menu clicks on recipes in the list. */
class RecipeClickListener(
    private val activity: MainActivity,
    private val fragment: RecipeListFragment
) : RecipeListAdapter.RecipeActionListener
{
    override fun onRecipeSelected(id: Recipe.RecipeId)
    {
        val intent = Intent(activity, com.syterel.groceryproapp.EditRecipe::class.java)
        val recipe = fragment.viewModel.findRecipe(id)
        intent.putExtra("OLD_RECIPE", recipe)
        fragment.editRecipeLauncher.launch(intent)
    }

    override fun onAddToMenu(id: Recipe.RecipeId)
    {
        // only add the recipe if under the meal limit
        val database = fragment.viewModel.database
        // The recipe is added only while the meal count is strictly below the stored "meal_limit"
        // setting. With a limit of 7 and 7 meals already on the menu, the recipe is refused and
        // the limit message is shown instead.
        if (database.meals.size < database.getLongSetting("meal_limit"))
        {
            val recipe = fragment.viewModel.findRecipe(id)
            // findRecipe may return null for an id no longer in the view model, and then the click
            // does nothing.
            recipe?.let { recipe ->
                val viewModel = fragment.viewModel
                with(viewModel.database) {
                    // The meal is stored before the snackbar text is built, so meals.size in the
                    // message already counts the new meal.
                    saveMeal(Meal(recipe))
                    historyRecipes.add(recipe.id)
                    // The recipe is marked as used today and then saved, so the new usage state is
                    // persisted along with the history entry.
                    recipe.setUsedToday()
                    saveRecipe(recipe, null)
                    storageLog("Add meal")

                    // show a snackbar confirmation
                    val text = MessageFormat.format(
                        fragment.getString(R.string.added_recipe_to_menu),
                        recipe.name,
                        meals.size
                    )
                    Snackbar
                        .make(
                            activity.findViewById<CoordinatorLayout>(R.id.snackbar_coordinator),
                            text,
                            Snackbar.LENGTH_LONG
                        )
                        .show()
                }
            }
        }
        else
        {
            // The message is stored first because showPendingMessage reads pendingMessage and
            // clears it once it has been shown.
            fragment.pendingMessage = fragment.getString(R.string.at_meal_limit)
            fragment.showPendingMessage()
        }
    }
}

/** Fragment for browsing the recipe list. */
class RecipeListFragment : Fragment(),
    SortRecipesDialog.OnSortChangedListener,
    TransferTask.TransferListener,
    SearchView.OnQueryTextListener
{
    companion object
    {
        // This constant holds the sort code for "no sort". Stored sort codes are signed, with a
        // negative code meaning descending, so zero cannot carry a direction.
        const val SORT_NONE = 0
    }

    /** Binding for the fragment's views. */
    var binding: RecipeListFragmentBinding? = null

    /** Adapts data into UI views. */
    lateinit var listAdapter : RecipeListAdapter

    // This flag is not read or written anywhere in this fragment.
    @JvmField var pendingRefresh = false

    /** Message to show in a dialog. */
    var pendingMessage = ""

    /** Imports recipes. */
    lateinit var importer: ImportState.ImportListenerHolder

    /** Exports recipes. */
    lateinit var exporter: TransferTask.ListenerHolder

    /** View model for the recipe list. */
    lateinit var viewModel: RecipeListViewModel

    /** Launcher for editing a recipe. */
    var editRecipeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> handleRecipeResult(result.data) }

    val filePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent(), MultiCallback(this) as ActivityResultCallback<Uri?>)

    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ResultCallback(this, 0) as ActivityResultCallback<Boolean>)

    val exportLauncher = registerForActivityResult(ActivityResultContracts.CreateDocument(), ExportSharingCallback(this) as ActivityResultCallback<Uri?>)

    /** Creates the fragment view. */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View
    {
        // view binding boilerplate
        val localBinding = RecipeListFragmentBinding.inflate(inflater, container, false)
        // The binding is kept only between onCreateView and onDestroyView. Every later use goes
        // through binding?. because the view may already be gone.
        binding = localBinding

        return localBinding.root
    }

    /**
     * Handles return from EditRecipe.
     * @param data data from the activity
     */
    fun handleRecipeResult(data: Intent?)
    {
        // A result with no OLD_RECIPE extra, including a cancelled edit, is ignored.
        if (data != null && data.hasExtra("OLD_RECIPE"))
        {
            // unbox the recipe payload
            val oldRecipe = data.getSerializableExtra("OLD_RECIPE") as Recipe
            // The presence of DELETE_RECIPE alone selects deletion, and the extra's value is never
            // read.
            if (data.hasExtra("DELETE_RECIPE"))
            {
                // request to delete the recipe - delete it from the database
                with(viewModel.database) {
                    val oldId: Recipe.RecipeId = oldRecipe.id
                    val bin = oldRecipe.bin
                    // delete the recipe's uploaded image
                    if (recipes[oldId]?.image.orEmpty().contains("app-files.example"))
                    {
                        storage.deleteImage(
                            oldId.value + ".jpeg")
                    }
                    // remove from local recipes repository
                    recipes.remove(oldId)
                    // Deleting the recipe lowers its bin's count and records the id under
                    // deletedRecipeBins for that bin.
                    decrementBin(bin)
                    addToBin(deletedRecipeBins, bin, oldId)
                }
            }
            else
            {
                val newRecipe = data.getSerializableExtra("NEW_RECIPE") as Recipe
                // The recipe is saved only when the edit changed something, so reopening and
                // closing without edits writes nothing.
                if (newRecipe.isDifferentFrom(oldRecipe))
                {
                    val result = viewModel.database.saveRecipe(
                        newRecipe,
                        requireActivity().applicationContext)
                    // A false result from saveRecipe is treated as hitting the recipe limit. The
                    // message is only stored here and is shown on the next showPendingMessage, for
                    // example in onResume.
                    if (result)
                    {
                        viewModel.reloadRecipes()
                    }
                    else
                    {
                        pendingMessage = getString(R.string.at_recipe_limit)
                    }
                }
            }
        }
    }

    /** Finishes view setup. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity() as MainActivity
        // The list view model is scoped to this fragment's store, while MainViewModel is taken
        // from the activity so it is shared with other screens.
        viewModel = ViewModelProvider(
            viewModelStore, RecipeListViewModel.ViewModelFactory(activity.applicationContext)
        ).get(RecipeListViewModel::class.java)
        val mainViewModel = ViewModelProvider(
            activity, MainViewModel.MainViewModelFactory(activity.applicationContext)
        ).get(MainViewModel::class.java)

        binding?.let { binding ->

            // setup importer, exporter
            importer = ImportState.ImportListenerHolder(activity, this)
            exporter = TransferTask.ListenerHolder(activity, this)

            // setup the recipe list
            listAdapter = RecipeListAdapter(this, viewModel)
            binding.recipeList.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(requireContext())
            layoutManager.orientation = RecyclerView.VERTICAL
            binding.recipeList.layoutManager = layoutManager
            // Passive progress starts hidden, and showProgress or hideProgress toggle it during
            // export.
            binding.passiveProgressBar.setVisibility(View.GONE)
            binding.recipeList.adapter = listAdapter
            listAdapter.listener = RecipeClickListener(activity, this)
            binding.recipeSearch.setOnQueryTextListener(this)
            binding.recipeSearch.setOnClickListener(ColorAndSearchClickListener(binding, 1))

            viewModel.recipesLiveData.observe(viewLifecycleOwner, ListObserver(this, binding, 1))
            val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
            val deferredTaskRunnable = DeferredTaskRunnable(activity, this, 0)
            viewModel.loadState.observe(viewLifecycleOwner
                                       , LoadStateObserver(
                   null, binding.progressBar, drawer, mainViewModel,
                   null, deferredTaskRunnable,
                   viewModel, null, activity))

            // see if the recipe sort dialog is showing
            if (savedInstanceState != null)
            {
                val dialog = activity.supportFragmentManager
                    .findFragmentByTag("RecipeSortDialog") as SortRecipesDialog?
                dialog?.listener = this
            }

            // setup the options menu and the drawer toggle button
            activity.invalidateOptionsMenu()
            activity.updateToolbarForMode()
        }
    }

    /** Releases the view binding. */
    override fun onDestroyView()
    {
        // The binding is cleared before super so that callbacks arriving after the view is
        // destroyed see null rather than stale views.
        binding = null
        super.onDestroyView()
    }

    /** Stops listening to database changes. */
    override fun onPause()
    {
        super.onPause()

        // Inside this block, this is the view model, so the listeners removed here are the ones
        // the view model registered in onResume.
        with(viewModel) {
            database.removeAuthListener(this)
            database.recipeListeners.remove(this)
            database.removeLoadedListener(this)
        }
        // Exporter and importer are both created in onViewCreated, so this assumes the view was
        // created before the pause.
    }

    /**
     * Filters the recipe list when the search box text changes.
     * @param query text for the search box
     */
    override fun onQueryTextChange(query: String): Boolean
    {
        // The query is lowercased with the device locale before matching. An empty query matches
        // according to matchesKeyword, and every recipe is then tested.
        val keyword = query.lowercase(Locale.getDefault())
        val filteredList: MutableList<Recipe> = ArrayList()
        for (recipe in viewModel.recipes)
        {
            if (recipe.matchesKeyword(keyword))
            {
                filteredList.add(recipe)
            }
        }
        System.out.println(StringBuilder().append("TEST: got filtered list from ").append(query)
                                   .append(" with ").append(filteredList.size).toString())
        // replace the shown recipes with the filtered ones
        with(listAdapter.sorter) {
            beginBatchedUpdates()
            clear()
            addAll(filteredList)
            endBatchedUpdates()
        }
        // The list is scrolled back to position 0 after the filtered items replace the old ones.
        binding?.recipeList?.scrollToPosition(0)
        // Returning true marks the text change as handled by this listener.
        return true
    }

    /**
     * Ignores search box submissions.
     * @param query text for the search box
     */
    override fun onQueryTextSubmit(query: String): Boolean
    {
        // Returning false leaves the submit to the SearchView's default handling, and filtering
        // already happened as the text changed.
        return false
    }

    // The fragment is held weakly so that a long import does not keep a destroyed fragment alive.
    // Messages that arrive after it has been collected are dropped.
    class WeakMessageCallback(fragment: RecipeListFragment)
        : ImportState.ImportLogger
    {
        /** Fragment this class belongs to. */
        val fragmentRef: WeakReference<RecipeListFragment> = WeakReference(fragment)

        override fun onMessage(message: String)
        {
            fragmentRef.get()?.let { fragment ->
                fragment.viewModel.reloadRecipes()
                fragment.pendingMessage = message
                fragment.showPendingMessage()
            }
        }
    }

    override fun onResume()
    {
        super.onResume()
        // DEBUG
        println("TEST: recipe fragment onResume")

        // listen to the database and start loading the recipes
        with(viewModel) {
            val applicationContext = requireActivity().applicationContext
            // Listeners are registered before loading starts so that no load or change event is
            // missed. They are removed again in onPause.
            reloadRecipes()
            database.addAuthListener(this)
            database.recipeListeners.add(this)
            database.addLoadedListener(this)
            loadState.setValue(LoadState.LOADING)
            database.initialize(applicationContext)
            database.requestSection(Section.RECIPE)
        }

        // show saved message
        showPendingMessage()
    }

    /** Shows the pending message and clears it; a fragment without an activity keeps it. */
    fun showPendingMessage()
    {
        if (pendingMessage.isNotEmpty() && activity != null)
        {
            DialogHelper.showPremiumWarning(
                requireActivity()
                , R.string.max_recipes, pendingMessage)
            // The message is cleared after showing so that it appears only once.
            pendingMessage = ""
        }
    }

    override fun onSortChanged(sortMethod: SortMethod, ascending: Boolean)
    {
        // remember the sort option and order - a descending sort is stored as
        // the negated sort method
        with (viewModel.preferences.edit()) {
            putInt("com.syterel.grocerypro.SORT_METHOD"
                , if (ascending) sortMethod.code else -sortMethod.code)
            apply()
        }
        // re-add all recipes so they are sorted again
        with(listAdapter) {
            sorter.beginBatchedUpdates()
            val size = sorter.size()
            for (i in 0 until size)
            {
                // Items are copied into the buffer before the list is emptied, then added back so
                // they are re-sorted under the new order. The buffer is cleared afterwards for
                // reuse.
                recipes.add(sorter.get(i))
            }
            sorter.clear()
            sorter.addAll(recipes)
            recipes.clear()
            sorter.endBatchedUpdates()
            notifyDataSetChanged()
        }
    }

    override fun onFinished()
    {
        binding?.passiveProgressBar?.visibility = View.GONE
    }

    override fun onStarted()
    {
        binding?.passiveProgressBar?.visibility = View.VISIBLE
    }
}
