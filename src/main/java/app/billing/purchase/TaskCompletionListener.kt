/*
 * Bridges a Play Services Task's completion to a coroutine continuation: a successful task resumes
 * it with the task's result, while a failed or cancelled one resumes it with null.
 */
package app.billing.purchase

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class TaskCompletionListener<T>(private val continuation: Continuation<T?>) : OnCompleteListener<T> {
    override fun onComplete(task: Task<T>) {
        when {
            task.isSuccessful -> continuation.resume(task.result)
            else -> continuation.resume(null)
        }
    }
}
