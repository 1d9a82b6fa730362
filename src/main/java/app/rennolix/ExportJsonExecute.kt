package app.rennolix

import android.net.Uri
import android.widget.Toast
import com.syterel.groceryproapp.importexport.ExportJSON
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExportJSON.ExportJsonExecute(uri: Uri) {
    // The activity is held weakly, so it may be gone; the export is skipped then but the dialog is
    // still dismissed.
    val currentActivity = activity.get()
    if (currentActivity != null) {

        withContext(Dispatchers.IO) {
            currentActivity.exportJsonWork(this@ExportJsonExecute,uri)
        }
    }

    // Runs on the caller's context after the IO work, so the dialog is touched off the IO thread.
    progress.dismiss()

    activity.get().let {
        if (it != null && !it.isFinishing) {
            if (message.isNotEmpty()) {
                Toast.makeText(it, message, Toast.LENGTH_LONG).show()
            }
        }
    }


}
