/*
 * Runs ExportJsonCoroutine on the IO dispatcher only while the activity is still referenced. It
 * then always calls listener.onFinished and shows statusMessage as a long toast if the activity is
 * alive and the message is non-empty.
 */
package app.rennolix

import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TransferTask.exportJson(uri: Uri) {
    val currentActivity = activityRef.get()
    if (currentActivity != null) {

        withContext(Dispatchers.IO) {
            ExportJsonCoroutine(currentActivity, this@exportJson, uri, null).invokeSuspend(Unit)
        }
    }

    listener.onFinished()

    activityRef.get().let {
        if (it != null && !it.isFinishing) {
            if (statusMessage.isNotEmpty()) {
                Toast.makeText(it, statusMessage, Toast.LENGTH_LONG).show()
            }
        }
    }


}
