/*
 * Runs a screen for creating or editing one recipe. The recipe and its LiveData sit in a
 * RecipeEditViewModel scoped to this activity, so edits survive recreation. onCreate seeds that
 * model from an "OLD_RECIPE" extra or from shared text. It then ties the fields to the recipe
 * through text watchers and observers, and re-links dialogs restored after recreation. Photo
 * requests from ChangePhotoDialog go through permission launchers to camera or gallery launchers,
 * and end in viewModel.setImage. onResume marks loading and registers the view model with the
 * database, and onPause unregisters it. The Done action either returns the old and new recipe as a
 * result or, after a share, hands them to MainActivity.
 */
package com.syterel.groceryproapp

import app.dialogs.DialogHelper
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import camera.CameraHelper
import com.syterel.groceryproapp.models.Recipe
import databinding.ActivityEditRecipeBinding
import app.dialog.ChangePhotoDialog
import app.dialog.PhotoPickerDialogFragment
import app.dialog.TextEntryDialogFragment
import app.ui.callbacks.ImageBinder
import app.ui.callbacks.ItemListController
import app.ui.callbacks.LoadStateObserver
import app.ui.callbacks.EditRecipeLoadingRunnable
import app.ui.callbacks.EditRecipeResetRunnable
import app.ui.callbacks.ActionClickDispatcher
import app.ui.callbacks.ListAndTextObserver
import app.ui.callbacks.MultiCallbackAdapter
import app.ui.callbacks.PhotoChangeClickListener
import app.ui.callbacks.PhotoPickerHandler
import app.ui.callbacks.RunnableDispatcher
import app.ui.callbacks.ViewModelCallback
import app.dialog.TimerPickerDialog
import app.ui.callbacks.RecipeStepEditor
import app.ui.callbacks.TextChangeWatcher
import app.rennolix.RecipeWebParser
import utils.CameraUtil
import app.grocery.core.LoadState
import app.grocery.core.RecipeEditViewModel

/**
 * Implements both dialog callback interfaces so the photo dialogs can call straight back into this
 * activity; onCreate points restored dialogs at the current instance.
 */
class EditRecipe : AppCompatActivity(), ChangePhotoDialog.PhotoActionListener, PhotoPickerDialogFragment.PhotoPickedCallback {

    lateinit var binding: ActivityEditRecipeBinding
    lateinit var viewModel: RecipeEditViewModel

    lateinit var cameraHelper: CameraHelper
    lateinit var ingredientHelper: ItemListController
    lateinit var stepHelper: RecipeStepEditor
    /**
     * Set only by showLoading; while true, onOptionsItemSelected ignores every menu tap.
     */
    var isLoading: Boolean = false

    // Launchers
    val cameraPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) takePhoto()
    }
    /**
     * Runs when the user answers the storage permission prompt from pickPhotoFromFile; on grant it
     * opens the content picker filtered to image MIME types, and on denial nothing happens.
     */
    val galleryPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) pickImageLauncher.launch("image/*")
    }
    /**
     * TakePicture writes into the Uri given at launch, so the result needs cameraHelper.photoFile,
     * which takePhoto sets just before launching; a failed or cancelled capture leaves the image
     * unchanged.
     */
    var takePictureLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) cameraHelper.photoFile?.let { viewModel.setImage(Uri.fromFile(it)) }
    }
    /**
     * GetContent returns null when the user backs out, so only a real pick replaces the image.
     */
    var pickImageLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.setImage(it) }
    }

    /**
     * Writes the picked value into the recipe, then refreshes all three time fields and the yield
     * from the recipe.
     */
    @JvmField var cookTimeListener: TimerPickerDialog.OnTimeSetListener = object : TimerPickerDialog.OnTimeSetListener {
        override fun onTimeSet(newTime: Int) {
            viewModel.recipe.updateCookTime(newTime)
            updateTimeFields()
        }
    }
    /**
     * Same flow as cookTimeListener, but for prep time.
     */
    @JvmField var prepTimeListener: TimerPickerDialog.OnTimeSetListener = object : TimerPickerDialog.OnTimeSetListener {
        override fun onTimeSet(newTime: Int) {
            viewModel.recipe.updatePrepTime(newTime)
            updateTimeFields()
        }
    }
    /**
     * Unlike the other two listeners, this one goes through setTotalTime rather than an update
     * method.
     */
    @JvmField var totalTimeListener: TimerPickerDialog.OnTimeSetListener = object : TimerPickerDialog.OnTimeSetListener {
        override fun onTimeSet(newTime: Int) {
            viewModel.recipe.setTotalTime(newTime)
            updateTimeFields()
        }
    }

    /**
     * Creates a fresh image file on every call and keeps it in cameraHelper.photoFile, where the
     * TakePicture callback reads it back. If the camera is unavailable or no file could be made,
     * nothing is launched and there is no feedback.
     */
    fun takePhoto() {
        if (cameraHelper.isAvailable) {
            cameraHelper.photoFile = CameraUtil.createImageFile(cameraHelper.context)
            val photoFile = cameraHelper.photoFile
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws.
            val uri = if (photoFile == null) null else FileProvider.getUriForFile(
                cameraHelper.context,
                "com.syterel.groceryproapp.fileprovider",
                photoFile
            )
            if (uri != null) {
                takePictureLauncher.launch(uri)
            }
        }
    }

    /**
     * Delegates the rotation to the view model, passing this activity as context.
     */
    override fun rotatePhoto(degrees: Int) {
        viewModel.rotatePhoto(this, degrees)
    }

    /**
     * Parses the current viewModel.url with a parser bound to the view model; its output reaches
     * the screen through the view model, not through a return value here.
     */
    override fun pickPhotoFromWeb() {
        RecipeWebParser(viewModel, true).parse(viewModel.url)
    }

    /**
     * Clears both the stored image on the recipe and imageLive, so the ImageBinder observer
     * receives null.
     */
    override fun deletePhoto() {
        viewModel.recipe.setImage("")
        viewModel.imageLive.value = null
    }

    /**
     * Rebuilds the three time labels with the view model's hour and minute suffixes, and reloads
     * the yield text as well.
     */
    fun updateTimeFields() {
        binding.content.cookTime.setText(viewModel.recipe.getFormattedCookTime(viewModel.hourSuffix, viewModel.minuteSuffix))
        binding.content.prepTime.setText(viewModel.recipe.getFormattedPrepTime(viewModel.hourSuffix, viewModel.minuteSuffix))
        binding.content.totalTime.setText(viewModel.recipe.getFormattedTotalTime(viewModel.hourSuffix, viewModel.minuteSuffix))
        binding.content.recipeYield.setText(viewModel.recipe.recipeYield)
    }

    /**
     * Asks before leaving only when the working copy differs from originalRecipe. Choosing discard
     * finishes without setting a result, and cancel passes a null action, so the user stays on the
     * screen.
     */
    override fun onBackPressed() {
        if (viewModel.recipe.isDifferentFrom(viewModel.originalRecipe)) {
            DialogHelper.showTwoButtonDialogFromResources(
                this,
                R.string.discard_changes,
                R.string.discard,
                android.R.string.cancel,
                { finish() },
                null
            )
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Order matters here: the binding and view model must exist before the helpers and observers,
     * and dialog callbacks are re-linked last, once stepHelper and the time listeners exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Inflated without a parent and bound by hand; the same root view is then set as content.
        val view = layoutInflater.inflate(R.layout.activity_edit_recipe, null, false)
        binding = ActivityEditRecipeBinding.bind(view)
        setContentView(view)
        setSupportActionBar(binding.toolbar)

        cameraHelper = CameraHelper(applicationContext)
        // ViewModelProvider returns the same instance across configuration changes for this
        // activity, which is what the later checks on originalRecipe and autoFetch rely on.
        viewModel = ViewModelProvider(
            this,
            RecipeEditViewModel.RecipeEditViewModelFactory(applicationContext)
        )[RecipeEditViewModel::class.java]

        val content = binding.content

        content.recipeImage.setOnClickListener(PhotoChangeClickListener(this))

        content.fetchIngredients.setOnClickListener {
            showFetchDataDialog()
        }

        content.clearHistory.setOnClickListener(ActionClickDispatcher(this, 0))

        // Recipe picture
        viewModel.imageLive.observe(
            this,
            ImageBinder(this, content.recipeImage, false)
        )
        // Starts hidden; showLoading toggles it when the load state changes.
        content.progressBar.visibility = View.GONE
        // The preference defaults to true, so the hint labels are hidden only when it has been
        // explicitly set to false.
        if (!viewModel.prefs.getBoolean("com.syterel.groceryproapp.SHOW_HINTS", true)) {
            content.stepsLabel2.visibility = View.GONE
            content.ingredientsLabel2.visibility = View.GONE
        }

        // Initiate Ingredient Recycler
        // Pass click listeners to helper and observe live recipe
        ingredientHelper = ItemListController(this,content.noIngredients,content.recipeIngredients,content.addItem,content.addItemDone,viewModel,viewModel)

        // Initiate Steps Recycler
        // Pass click listeners to helper and observe live recipe
        stepHelper = RecipeStepEditor(this, content.noSteps,content.recipeSteps,content.addStep,content.addStepDone,viewModel, viewModel)

        // The same loading callback is handed over twice
        val loadStateObserver = LoadStateObserver(
            EditRecipeLoadingRunnable(this, 0),
            null,
            null,
            null,
            EditRecipeResetRunnable(this, 0),
            null,
            viewModel,
            EditRecipeResetRunnable(this, 0),
            this
        )

        // Two separate EditRecipeResetRunnable instances with identical arguments are passed to
        // this observer.
        viewModel.loadState.observe(this,loadStateObserver)
        viewModel.statusLive.observe(this) { }
        viewModel.ingredientsLive.observe(this,MultiCallbackAdapter(ingredientHelper))
        viewModel.historyLive.observe(this, ingredientHelper.getHintObserver())
        viewModel.stepsLive.observe(this, ListAndTextObserver(stepHelper, 2))
        viewModel.autoFetchLive.observe(this, ViewModelCallback(this, 0))
        viewModel.imagesLive.observe(this, PhotoPickerHandler(this, 0))
        // Writes the name into the editor. postValue on nameLive (from a share) is delivered later
        // on the main thread, after the name watcher is attached, so that setText also passes
        // through the watcher.
        viewModel.nameLive.observe(this) { name: String? -> binding.content.recipeName.setText(name) }
            //Check Intent to see what the action option is
            if (intent.hasExtra("OLD_RECIPE")) {
                // The cast yields null if the extra is not a Recipe.
                val old = intent.getSerializableExtra("OLD_RECIPE") as Recipe?
                // A view model kept over a recreation already holds this recipe with its edits.
                if (old != null && old != viewModel.originalRecipe) {
                    // Comparing with originalRecipe stops a recreated activity from overwriting
                    // edits already held in the retained view model.
                    viewModel.originalRecipe = old
                    viewModel.isNew = false
                    // The copy constructor gives a separate working copy, so edits never touch
                    // originalRecipe, which isDifferentFrom and the result intent rely on.
                    viewModel.recipe = Recipe(old)
                    viewModel.url = old.reference
                }
            }


            // A shared text may carry a link and a title, so grab the data if there is any
            if (intent.action == Intent.ACTION_SEND && !viewModel.autoFetch) {
                // The flag lives in the view model, so after a recreation the same ACTION_SEND
                // intent is not applied again over the user's edits.
                viewModel.autoFetch = true
                if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    // The whole shared text is taken as the reference and URL, without checking
                    // whether it is one; isValidUrl later decides whether the link buttons appear.
                    val url = intent.getStringExtra(Intent.EXTRA_TEXT)
                    if (url != null) {
                        viewModel.recipe.reference = url
                        viewModel.url = url
                    }
                }
                if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
                    val title = intent.getStringExtra(Intent.EXTRA_SUBJECT)
                    if (title != null) {
                        viewModel.recipe.name = title
                        // postValue rather than setting the field on screen directly, so the name
                        // observer fills the editor.
                        viewModel.nameLive.postValue(title)
                    }
                }
            }

            // set the action bar title
            supportActionBar?.setTitle(
                if (viewModel.isNew) {
                    R.string.add_recipe
                } else {
                    R.string.edit_recipe
                }
            )

            // Set notes text and build watcher to keep it current from editor
            binding.content.recipeNotes.setText(viewModel.recipe.notes)
            // Every keystroke writes straight into the working recipe; there is no separate save
            // step for notes.
            binding.content.recipeNotes.addTextChangedListener(TextChangeWatcher() { viewModel.recipe.notes = it })

            // Set Yield and build watcher to keep it current from editor
            binding.content.recipeYield.setText(viewModel.recipe.recipeYield)
            binding.content.recipeYield.addTextChangedListener(TextChangeWatcher() { viewModel.recipe.recipeYield = it })

            // Initialize the timers
            binding.content.cookTime.setText(viewModel.recipe.getFormattedCookTime(viewModel.hourSuffix, viewModel.minuteSuffix))
            // The tag passed here must match the tag given to attachCallback below, or a picker
            // restored after rotation loses its listener.
            binding.content.cookTime.setOnClickListener {
                TimerPickerDialog.showPicker(
                    this,
                    viewModel.recipe.cookTime,
                    cookTimeListener,
                    "CookTimePicker")
            }
            binding.content.prepTime.setText(viewModel.recipe.getFormattedPrepTime(viewModel.hourSuffix, viewModel.minuteSuffix))
            binding.content.prepTime.setOnClickListener {
                TimerPickerDialog.showPicker(
                    this,
                    viewModel.recipe.prepTime,
                    prepTimeListener,
                    "PrepTimePicker")
            }
            binding.content.totalTime.setText(viewModel.recipe.getFormattedTotalTime(viewModel.hourSuffix, viewModel.minuteSuffix))
            binding.content.totalTime.setOnClickListener {
                TimerPickerDialog.showPicker(
                    this,
                    viewModel.recipe.totalTime,
                    totalTimeListener,
                    "TotalTimePicker")
            }
            //Set Up Recipe Reference
            if (viewModel.isValidUrl) {
                // The input style is chosen once from the starting reference: a URL gets
                // single-line URI input, anything else gets multi-line sentence text. Later edits
                // change only the link buttons, not this style.
                binding.content.recipeReference.inputType = InputType.TYPE_TEXT_VARIATION_URI
                binding.content.recipeReference.ellipsize = TextUtils.TruncateAt.END
                binding.content.recipeReference.maxLines = 1
            } else {
                binding.content.recipeReference.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
                binding.content.recipeReference.setSingleLine(false)
            }
            binding.content.recipeReference.setText(viewModel.recipe.reference)

            // Listen to name changes from editor

            binding.content.recipeName.addTextChangedListener(TextChangeWatcher() { viewModel.recipe.name = it })
            // Opens whatever viewModel.url currently holds; the button is shown only while
            // isValidUrl is true.
            binding.content.goToLink.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.url)))
            }

            // Hide buttons if the reference wont work
            val hasLink = viewModel.isValidUrl
            // Initial visibility comes from the starting reference; the watcher below recomputes
            // it on every edit.
            binding.content.goToLink.visibility = if (hasLink) View.VISIBLE else View.GONE
            binding.content.fetchIngredients.visibility = if (hasLink) View.VISIBLE else View.GONE

            // Keeps recipe.reference and viewModel.url in step, since goToLink and
            // pickPhotoFromWeb read url and not the recipe.
            binding.content.recipeReference.addTextChangedListener(TextChangeWatcher() {
                viewModel.recipe.reference = it
                viewModel.url = it
                // Hide buttons if the reference wont work
                val validLink = viewModel.isValidUrl
                binding.content.goToLink.visibility = if (validLink) View.VISIBLE else View.GONE
                binding.content.fetchIngredients.visibility = if (validLink) View.VISIBLE else View.GONE
            })

        // Passes savedInstanceState so the ingredient helper can deal with its own restored
        // editing state.
        ingredientHelper.reattachEditListener(this,savedInstanceState)


        // Reattach callbacks to dialogs restored after recreation
        if (savedInstanceState != null) {
            // Fragments restored by the fragment manager still hold callbacks to the destroyed
            // activity, so each one is pointed at the current objects.
            val stepDialog = supportFragmentManager.findFragmentByTag("editStep") as TextEntryDialogFragment?
            stepDialog?.callback = stepHelper
        }
        // The step timer picker uses the tag "TimerPicker" and reports to stepHelper, not to the
        // recipe time listeners.
        TimerPickerDialog.attachCallback(this, savedInstanceState, stepHelper.timerSetListener, "TimerPicker")

        if (savedInstanceState != null) {
            val dialog = supportFragmentManager.findFragmentByTag("WebPhotoPickerDialog") as PhotoPickerDialogFragment?
            dialog?.callback = this
        }
        if (savedInstanceState != null) {
            val dialog = supportFragmentManager.findFragmentByTag("PhotoChangerDialog") as ChangePhotoDialog?
            dialog?.listener = this@EditRecipe
        }
        TimerPickerDialog.attachCallback(this,savedInstanceState,cookTimeListener,"CookTimePicker")
        TimerPickerDialog.attachCallback(this, savedInstanceState, prepTimeListener, "PrepTimePicker")
        TimerPickerDialog.attachCallback(this, savedInstanceState, totalTimeListener, "TotalTimePicker")
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning false while loading means menu taps do nothing until loading ends.
        if (isLoading) return false
        when (item.itemId) {
            R.id.action_done -> {
                // After a share there is no caller waiting for a result, so both recipes go to
                // MainActivity, which opens on its recipes tab.
                if (viewModel.autoFetch) {
                    //Started from a share: start MainActivity with the new Recipe
                    val intent = Intent(this@EditRecipe, MainActivity::class.java)
                    intent.putExtra("STARTING_FRAGMENT", MainActivity.TAB_RECIPES)
                    intent.putExtra("OLD_RECIPE", viewModel.originalRecipe)
                    intent.putExtra("NEW_RECIPE", viewModel.recipe)
                    startActivity(intent)
                } else {
                    // Return the recipes if edited else cancel
                    if (viewModel.recipe.isDifferentFrom(viewModel.originalRecipe)) {
                        val result = Intent()
                        result.putExtra("OLD_RECIPE", viewModel.originalRecipe)
                        result.putExtra("NEW_RECIPE", viewModel.recipe)
                        setResult(Activity.RESULT_OK, result)
                    } else {
                        setResult(Activity.RESULT_CANCELED)
                    }
                }
                // Reached in both branches, so Done always closes the screen.
                finish()
            }
            R.id.action_delete -> {
                // The RunnableDispatcher runs only if the user confirms.
                DialogHelper.showDeleteConfirmationById(this, R.string.confirm_recipe_delete, RunnableDispatcher(this, 0))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Paired with addLoadedListener in onResume, so the view model receives database
        // notifications only while the activity is resumed.
        viewModel.database.removeLoadedListener(viewModel)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val deleteItem = menu.findItem(R.id.action_delete)
        // A new recipe has nothing stored to delete, so the action is hidden until isNew is false.
        deleteItem.isVisible = !viewModel.isNew
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()


        // Set before the database is initialized, so the load observer sees LOADING first and any
        // later state change replaces it.
        viewModel.loadState.value = LoadState.LOADING

        viewModel.database.addLoadedListener(viewModel)
        viewModel.database.initialize(applicationContext)

        // If it is new then set focus on the name
        if (viewModel.isNew) binding.content.recipeName.requestFocus()
    }

    /**
     * Updates the stored image and the LiveData together, as deletePhoto does, so the preview
     * follows.
     */
    override fun onPhotoPicked(url: String) {
        viewModel.recipe.setImage(url)
        viewModel.imageLive.value = url

    }

    override fun pickPhotoFromFile() {
        // Asks for storage permission first if it is missing; galleryPermissionLauncher then opens
        // the picker on grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pickImageLauncher.launch("image/*")
        } else {
            galleryPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * Exposes the view model's image LiveData, which the photo dialog can observe.
     */
    override fun getPhotoUrl(): LiveData<String?> {
        return viewModel.imageLive
    }

    override fun pickPhotoFromCamera() {
        // Same permission-first pattern as pickPhotoFromFile; with the permission already granted,
        // the capture starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhoto()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * The yes choice runs EditRecipeResetRunnable with argument 1; no passes a null action.
     */
    fun showFetchDataDialog() {
        DialogHelper.showTwoButtonDialogFromResources(
            this,
            R.string.fetch_data,
            R.string.yes,
            R.string.no,
            EditRecipeResetRunnable(this, 1),
            null
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return true
    }

    /**
     * Covers the screen with the mask and disables every editor and button, and isLoading makes
     * the menu ignore taps too, so nothing is changed mid-load.
     */
    fun showLoading(loading: Boolean) {
        isLoading = loading
        val content = binding.content
        content.loadingMask.visibility = if (loading) View.VISIBLE else View.GONE
        content.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        content.addStep.isEnabled = !loading
        content.addStepDone.isEnabled = !loading
        content.recipeName.isEnabled = !loading
        content.addItem.isEnabled = !loading
        content.addItemDone.isEnabled = !loading
        content.recipeNotes.isEnabled = !loading
        content.recipeYield.isEnabled = !loading
        content.cookTime.isEnabled = !loading
        content.prepTime.isEnabled = !loading
        content.totalTime.isEnabled = !loading
        content.recipeReference.isEnabled = !loading
        content.goToLink.isEnabled = !loading
        content.fetchIngredients.isEnabled = !loading
    }
}
