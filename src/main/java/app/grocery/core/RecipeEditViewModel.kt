/*
 * Holds an editable recipe and publishes its name, ingredients, steps and images through LiveData
 * for the edit screen. The view model is also the data source for the ingredient and step
 * adapters, and it receives callbacks from database loading, the web recipe parser and the step
 * editor; every one of these paths changes the same recipe object. Editing a step takes two calls:
 * onItemSelected stores the index, then onStepEdited or onTimerSet applies the change and clears
 * it. A web import sets loadState to LOADING in onStart and to LOADED or ERROR in onRecipe,
 * onImages or onError.
 */
package app.grocery.core

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.adapter.IngredientAdapter
import app.adapter.RecipeStepAdapter
import app.rennolix.RecipeWebParser
import app.ui.callbacks.ItemListController
import app.ui.callbacks.RecipeStepEditor
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syterel.groceryproapp.R
import com.syterel.groceryproapp.models.Database
import com.syterel.groceryproapp.models.ListItem
import com.syterel.groceryproapp.models.Recipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import utils.CameraUtil
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException

class RecipeEditViewModel(context: Context) : BaseViewModel(context),
    IngredientAdapter.IngredientSource, Database.LoadedListener, RecipeStepAdapter.StepDataSource, RecipeWebParser.Callback, ItemListController.ItemChangeListener, RecipeStepEditor.StepListener {

    /**
     * When true, onLoaded asks for one automatic web import, provided url passes urlValidator.
     */
    var autoFetch: Boolean = false
    /**
     * Makes sure autoFetchLive is set to true at most once for the life of this view model.
     */
    private var importDone: Boolean = false
    private val fetchFailedMessage: String = context.getString(R.string.fetch_failed)
    /**
     * -1 means no step is selected. onItemSelected sets it, and onTimerSet and onStepEdited use it
     * and reset it.
     */
    private var selectedStep = -1
    val ingredientsLive = MutableLiveData<List<ListItem>>()
    val stepsLive = MutableLiveData<List<RecipeStep>>()
    val imageLive = MutableLiveData<String?>()
    @JvmField
    val imagesLive = MutableLiveData<Set<String>>()

    val nameLive = MutableLiveData<String>()
    val historyLive = MutableLiveData<Set<String>>()
    @JvmField
    val autoFetchLive = MutableLiveData<Boolean>()
    /** Status text of the web import: the failure message after a fetch fails. */
    val statusLive = MutableLiveData<String>()

    var isNew: Boolean = true
    @JvmField
    var url = ""
    @JvmField
    var originalRecipe = Recipe()
    /**
     * Every edit goes to this instance. It is built from originalRecipe when the object is
     * constructed, so assigning originalRecipe later does not rebuild it.
     */
    @JvmField
    var recipe = Recipe(originalRecipe)
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Replaceable, and both onLoaded and isValidUrl check it.
     */
    var urlValidator: StringFilter = WebUrlValidator()
    val minuteSuffix = context.getString(R.string.min)
    val hourSuffix = context.getString(R.string.hr)

    /**
     * When no step is selected, or the index is past the end, the call is ignored and the
     * selection stays as it was.
     */
    override fun onTimerSet(timer: Int) {
        if (selectedStep >= 0 && selectedStep < recipe.steps.size) {
            recipe.steps[selectedStep].timer = timer
            selectedStep = -1
            stepsLive.value = recipe.steps
        }
    }

    /**
     * Empty text deletes the selected step. Multi-line text splits it. For example, "Boil
     * water\n\nAdd pasta" on step 2 sets step 2 to "Boil water" and inserts "Add pasta" at 3.
     * Blank lines are skipped, and the inserted steps get timer 0.
     */
    override fun onStepEdited(text: String) {
        if (selectedStep >= 0 && selectedStep < recipe.steps.size) {
            val step = text.trim()
            if (step.isEmpty()) {
                recipe.steps.removeAt(selectedStep)
            } else if (step.contains("\n")) {
                val lines = step.split("\n")
                // Because the text was trimmed, the first line is never empty here.
                recipe.steps[selectedStep].step = lines[0].trim()
                var index = selectedStep + 1
                for (i in 1 until lines.size) {
                    val line = lines[i].trim()
                    if (line.isNotEmpty()) {
                        recipe.steps.add(index, RecipeStep(line, 0))
                        index += 1
                    }
                }
            } else {
                recipe.steps[selectedStep].step = step
            }
            selectedStep = -1
            stepsLive.value = recipe.steps
        }
    }

    /**
     * Adds the name as an ingredient with no category. A name already in the list is added again.
     */
    override fun onNameChosen(name: String) {
        recipe.ingredients.add(ListItem(name, CategoryManager.NO_CATEGORY_ID))
        ingredientsLive.value = recipe.ingredients
    }

    /**
     * A null Uri leaves the image unchanged. postValue lets this be called from any thread.
     */
    fun setImage(imageUri: Uri?) {
        if (imageUri != null) {
            recipe.image = imageUri.toString()
            imageLive.postValue(imageUri.toString())
        }
    }

    /**
     * Rotates the recipe image, saves it as a JPEG and points the recipe at the new file. The
     * image load blocks, so the work runs on the IO dispatcher.
     */
    fun rotatePhoto(context: Context, rotation: Int) {
        MainScope().launch(Dispatchers.IO) {
            // The image is loaded square at the recipe icon size, so the saved result never
            // exceeds icon dimensions. A load failure leaves bitmap null and nothing changes.
            val imageSize = context.resources.getDimensionPixelSize(R.dimen.recipe_icon_size)
            val bitmap: Bitmap? = try {
                Glide.with(context).asBitmap().load(recipe.image)
                    .apply(RequestOptions().centerCrop())
                    .submit(imageSize, imageSize).get()
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
            if (bitmap != null) {
                val matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                // Makes a rotated copy; the source bitmap is no longer needed and is recycled
                // next.
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                bitmap.recycle()
                val file = CameraUtil.createImageFile(context)
                // If no file can be created, recipe.image keeps its old value.
                if (file != null) {
                    var success = true
                    var out: FileOutputStream? = null
                    try {
                        out = FileOutputStream(file)
                        val buffer = ByteArrayOutputStream()
                        // Quality 90 of 100; the whole image is buffered before it is written.
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, buffer)
                        out.write(buffer.toByteArray())
                        out.flush()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        success = false
                    } finally {
                        try {
                            out?.close()
                        } catch (ex: IOException) {
                            // A failed close also counts as failure, so the recipe is never
                            // pointed at a file that may be incomplete.
                            success = false
                        }
                    }
                    // The rotated bitmap is recycled whether the write succeeded or not.
                    rotatedBitmap.recycle()
                    if (success) {
                        val uri = Uri.fromFile(file)
                        recipe.image = uri.toString()
                        imageLive.postValue(uri.toString())
                    }
                }
            }
        }
    }

    /**
     * Marks the import as loaded and publishes the candidate image set.
     */
    override fun onImages(images: Set<String>) {
        loadState.value = LoadState.LOADED
        imagesLive.value = images
    }

    override fun onStart() {
        loadState.value = LoadState.LOADING
    }

    /**
     * Swaps in place without publishing stepsLive. Indices outside the list throw.
     */
    override fun swapSteps(i: Int, j: Int) {
        val temp = recipe.steps[j]
        recipe.steps[j] = recipe.steps[i]
        recipe.steps[i] = temp
    }

    /**
     * Reacts only when HISTORY is among the loaded sections. It then publishes history and the
     * current recipe fields and marks the screen loaded.
     */
    override fun onLoaded(sections: Set<Section>) {
        if (sections.contains(Section.HISTORY)) {
            historyLive.value = database.historyItems()
            nameLive.value = recipe.name
            ingredientsLive.value = recipe.ingredients
            stepsLive.value = recipe.steps
            loadState.value = LoadState.LOADED
            // Auto-import starts only when it was requested, the URL is valid, and it has not
            // already been triggered.
            if (autoFetch && urlValidator.matches(url) && !importDone) {
                importDone = true
                autoFetchLive.value = true
            }
            // An empty image string is published as null, so the screen receives no image.
            imageLive.postValue(if (recipe.image.isNotEmpty()) recipe.image else null)
        }
    }

    /**
     * webClone merges the fetched data into the edited recipe. imageLive takes fetched.image
     * directly, not recipe.image.
     */
    override fun onRecipe(fetched: Recipe) {
        recipe.webClone(fetched)
        imageLive.value = fetched.image

        nameLive.value = recipe.name
        stepsLive.value = recipe.steps
        ingredientsLive.value = recipe.ingredients
        loadState.value = LoadState.LOADED
    }

    override fun onError(code: String) {
        // The failure text is shown through the view model's message. The URL and code are
        // logged so the failure can be traced.
        setMessage(fetchFailedMessage)
        statusLive.value = fetchFailedMessage
        database.storage.logError(mapOf("url" to url, "code" to code))
        loadState.value = LoadState.ERROR
    }

    /**
     * A position past the end falls back to step 0: with 3 steps, position 5 returns step 0. An
     * empty list or a negative position throws.
     */
    override fun getStep(position: Int): RecipeStep {
        val index = if (position >= recipe.steps.size) 0 else position
        return recipe.steps[index]
    }

    val isValidUrl: Boolean
        get() = urlValidator.matches(url)

    override fun getCount(): Int =
        recipe.ingredients.size

    /**
     * direction is ignored; a swipe either way removes the ingredient.
     */
    override fun removeItem(position: Int, direction: Int) {
        recipe.ingredients.removeAt(position)
        ingredientsLive.value = recipe.ingredients
    }

    override fun onItemSelected(position: Int) {
        selectedStep = position
    }

    override fun getItem(index: Int): ListItem {
        return recipe.ingredients[index]
    }

    /**
     * Appends to the end of the steps. "Chop\n\nFry" adds two steps, "Chop" and "Fry", both with
     * timer 0. Blank input changes nothing.
     */
    override fun onTextSubmitted(text: String) {
        val step = text.trim()
        if (step.isNotEmpty()) {
            if (step.contains("\n")) {
                val lines = step.split("\n")
                for (part in lines) {
                    val line = part.trim()
                    if (line.isNotEmpty()) {
                        recipe.steps.add(RecipeStep(line, 0))
                    }
                }
            } else {
                recipe.steps.add(RecipeStep(step, 0))
            }
            stepsLive.value = recipe.steps
        }
    }

    override fun getStepCount(): Int =
        recipe.steps.size

    override fun getTimer(adapterPosition: Int): StepTimer? {
        // Always null, so no step timers are shown while editing.
        return null
    }

    override fun isSwipeEnabled(): Boolean =
        true

    /**
     * Replaces the item without publishing ingredientsLive.
     */
    override fun onItemUpdated(index: Int, item: ListItem) {
        recipe.ingredients[index] = item
    }

    override fun isEditable(): Boolean =
        true

    override fun removeStep(adapterPosition: Int) {
        recipe.steps.removeAt(adapterPosition)
        stepsLive.value = recipe.steps
    }

    class WebUrlValidator : StringFilter {
        override fun matches(query: String): Boolean {
            // Requires the whole string to match Android's WEB_URL pattern, not just part of it.
            return Patterns.WEB_URL.matcher(query).matches()
        }
    }

    class RecipeEditViewModelFactory(private val context: Context) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always returns a RecipeEditViewModel through an unchecked
            // cast.
            return RecipeEditViewModel(context) as T
        }
    }
}
