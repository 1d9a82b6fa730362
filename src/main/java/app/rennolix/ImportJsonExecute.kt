/*
 * Runs ImportJsonCoroutine on the IO dispatcher and uses its Int result as the recipe count. It
 * then always calls listener.onFinished, and if the activity is still alive and not finishing, it
 * shows a failure toast or a pluralized count toast. After the count toast it passes a message to
 * logger.
 */
package app.rennolix

import android.net.Uri
import android.widget.Toast
import com.syterel.groceryproapp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ImportState.importJson(uri: Uri) {
    val numRecipes = withContext(Dispatchers.IO) {
        ImportJsonCoroutine(this@importJson, uri, null).invokeSuspend(Unit) as Int
    }

    listener.onFinished()

    activityRef.get().let {
        if (it != null && !it.isFinishing) {
            // -32 marks a failed import
            if (numRecipes == -32) {
                Toast.makeText(it, it.getString(R.string.import_failed), Toast.LENGTH_LONG).show()
            } else {
                // The count both picks the plural form and fills the placeholder, so 3 selects the
                // "other" form with the number 3.
                val importedText = it.resources.getQuantityString(R.plurals.imported, numRecipes, numRecipes)
                Toast.makeText(it, importedText, Toast.LENGTH_LONG).show()

                // onMessage always runs on success, with an empty message unless the recipe limit
                // was reached.
                val msg = if (saveFailed) it.getString(R.string.at_recipe_limit) else ""
                logger.onMessage(msg)
            }
        }
    }
}
