/*
 * Shows a meal passed in the launching intent for editing and returns it to the caller when the
 * screen closes. onCreate inflates the layout by hand, gathers each required view into a binding,
 * gets the view model and finishes at once if the intent holds no meal. The view model keeps a
 * working meal and a baseline copy; notes and scaling change the working meal, and both back and
 * Up compare it with the baseline to pick the result. onResume pushes the meal into the view
 * model's live values and registers the view model with the database, and onPause unregisters it.
 */
package com.syterel.groceryproapp

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.syterel.groceryproapp.models.Meal
import app.view.AppBarViews
import databinding.ContentBinding
import app.dialog.ScalingDialog
import app.ui.callbacks.ActionClickDispatcher
import app.ui.callbacks.ActionClickListener
import app.ui.callbacks.CallbackAdapter3
import app.ui.callbacks.ImageBinder
import app.ui.callbacks.ItemListController
import app.ui.callbacks.MultiCallbackAdapter
import app.ui.callbacks.TextChangeWatcher
import app.ui.callbacks.ClickHandler
import app.grocery.core.IngredientListViewModel
import app.grocery.core.LoadState
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class MealActivity : AppCompatActivity(), ScalingDialog.ScalingListener {
    /**
     * Registered in a field initializer so the launcher exists before the activity reaches
     * STARTED, when registerForActivityResult must already have been called.
     */
    @JvmField val resultLauncher: ActivityResultLauncher<Intent> = this.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CallbackAdapter3(this, 2) as ActivityResultCallback<ActivityResult>
    )
    /**
     * Set in onCreate; binding and viewModel are assigned before the early finish, but
     * ingredientHelper is only assigned once a meal has loaded.
     */
    lateinit var binding: AppBarViews
    lateinit var viewModel: IngredientListViewModel
    lateinit var ingredientHelper: ItemListController

    /**
     * The meal is scaled in place, so the whole adapter is refreshed because any ingredient row
     * may have changed.
     */
    override fun onScaleSelected(scaleFactor: Float) {
        viewModel.meal.scale(scaleFactor)
        ingredientHelper.itemAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Return the meal only when it was edited; otherwise report RESULT_CANCELED.
        if (viewModel.meal.isDifferentFrom(viewModel.originalMeal)) {
            val replyIntent = Intent()
            replyIntent.putExtra("MEAL", viewModel.meal)
            setResult(RESULT_OK, replyIntent)
        }
        else {
            setResult(RESULT_CANCELED)
        }
        // The result must be set before super finishes the activity, or the caller never receives
        // it.
        super.onBackPressed()
    }

    // Looks up a view inside the parent, failing with the resource name when the layout lacks it
    private fun <T : View> findRequiredView(parent: View, id: Int): T =
        parent.findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent and attached later by setContentView, after every required
        // view has been looked up.
        val contentView: CoordinatorLayout = layoutInflater
            .inflate(R.layout.activity_meal, null, false) as CoordinatorLayout
        val scrollContent: NestedScrollView = findRequiredView(contentView, R.id.content)
        binding = AppBarViews(
            contentView, ContentBinding(
                scrollContent,
                findRequiredView(scrollContent, R.id.add_item),
                findRequiredView(scrollContent, R.id.add_item_card),
                findRequiredView(scrollContent, R.id.add_item_done),
                findRequiredView(scrollContent, R.id.go_to_link),
                findRequiredView(scrollContent, R.id.horiz_barrier),
                findRequiredView(scrollContent, R.id.ingredients_label),
                findRequiredView(scrollContent, R.id.meal_notes),
                findRequiredView(scrollContent, R.id.meal_notes_label),
                findRequiredView(scrollContent, R.id.no_ingredients),
                findRequiredView(scrollContent, R.id.recipe_image),
                findRequiredView(scrollContent, R.id.recipe_ingredients),
                findRequiredView(scrollContent, R.id.recipe_reference),
                findRequiredView(scrollContent, R.id.recipe_title),
                findRequiredView(scrollContent, R.id.scale_meal),
                findRequiredView(scrollContent, R.id.view_instructions)
            ),
            findRequiredView(contentView, R.id.toolbar)
        )
        setContentView(contentView)
        // Must run before supportActionBar is read below, or that property stays null and the
        // title and Up settings are skipped.
        setSupportActionBar(binding.toolbar)

        val factory: IngredientListViewModel.ViewModelFactory = IngredientListViewModel.ViewModelFactory(applicationContext)
        // ViewModelProvider returns the same instance across configuration changes, which is why
        // the meal check below compares against what it already holds.
        viewModel = ViewModelProvider(this, factory).get(IngredientListViewModel::class.java)

        var mealLoaded = false
        if (intent.hasExtra("MEAL")) {
            @Suppress("DEPRECATION")
            val extraMeal = intent.getSerializableExtra("MEAL") as Meal?
            // A view model kept over a recreation already holds this meal with its edits.
            if (extraMeal != null && extraMeal != viewModel.meal) {
                viewModel.meal = extraMeal
                // A separate Meal built from the extra becomes the baseline that isDifferentFrom
                // is checked against on exit.
                viewModel.originalMeal = Meal(extraMeal)
            }
            // True even when the view model's existing meal was kept, since that meal is the same
            // one.
            mealLoaded = extraMeal != null
        }
        // With no extra, or a null one, the screen closes before any view is wired, so
        // ingredientHelper is never initialized.
        if (!mealLoaded) {
            finish()
            return
        }

        binding.content.recipeTitle.text = viewModel.meal.recipe.name
        supportActionBar?.title = getString(R.string.edit_meal)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        ingredientHelper = ItemListController(
            this,
            binding.content.noIngredients,
            binding.content.recipeIngredients,
            binding.content.addItem,
            binding.content.addItemDone,
            viewModel,
            viewModel
        )
        viewModel.imageLive.observe(this, ImageBinder(this, binding.content.recipeImage, true))
        viewModel.ingredientsLive.observe(this, MultiCallbackAdapter(ingredientHelper))
        viewModel.historyLive.observe(this, ingredientHelper.getHintObserver())
        binding.content.recipeReference.text = viewModel.meal.recipe.reference
        // An empty reference hides the field rather than showing a blank line.
        binding.content.recipeReference.visibility = (if (viewModel.meal.recipe.reference.isEmpty()) View.GONE else View.VISIBLE)
        binding.content.mealNotes.setText(viewModel.meal.notes)
        binding.content.mealNotes.addTextChangedListener(TextChangeWatcher { newNotes: String ->
            viewModel.meal.notes = newNotes
        })
        binding.content.scaleMeal.setOnClickListener(ActionClickListener(this, 2))
        binding.content.viewInstructions.setOnClickListener(ActionClickDispatcher(this, 1))
        // A reference such as a cookbook page number fails this match, so the link button is
        // hidden and gets no listener.
        val isLinkRecipe: Boolean = Patterns.WEB_URL.matcher(viewModel.meal.recipe.reference).matches()
        binding.content.goToLink.visibility =
            (if (viewModel.meal.recipe.reference.isEmpty() || !isLinkRecipe) View.GONE else View.VISIBLE)
        if (isLinkRecipe) {
            binding.content.goToLink.setOnClickListener(ClickHandler(this, 1))
        }
        // Receives the saved state so an edit in progress before recreation can be reconnected.
        ingredientHelper.reattachEditListener(this, savedInstanceState)
        // After recreation the fragment manager brings back a new dialog object, so its listener
        // is pointed at this activity to route onScaleSelected here.
        if (savedInstanceState != null) {
            val previousScalingDialog = supportFragmentManager.findFragmentByTag("mealScaling") as ScalingDialog?
            if (null != previousScalingDialog) {
                previousScalingDialog.let {
                    it.listener = this
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        // The Up button uses the same result rule as back, but closes with finish() directly.
        if (id == android.R.id.home) {
            if (viewModel.meal.isDifferentFrom(viewModel.originalMeal)) {
                val returnIntent = Intent()
                returnIntent.putExtra("MEAL", viewModel.meal)
                setResult(RESULT_OK, returnIntent)
            }
            else {
                setResult(RESULT_CANCELED)
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Paired with addLoadedListener in onResume, so the view model is registered with the
        // database only while the screen is resumed.
        viewModel.database.removeLoadedListener(viewModel)
    }

    override fun onResume() {
        super.onResume()
        // Republishes the meal's current ingredients and image so the observers attached in
        // onCreate redraw after each resume.
        viewModel.loadState.value = LoadState.LOADED
        viewModel.ingredientsLive.value = (viewModel.meal.ingredients)
        viewModel.imageLive.value = (viewModel.meal.recipe.image)
        // The listener is added before initialize is called, and both steps repeat on every
        // resume.
        viewModel.database.addLoadedListener(viewModel)
        viewModel.database.initialize(applicationContext)
    }
}
