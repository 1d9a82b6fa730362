package app.billing.purchase

import s6.d_2
import s6.i_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class TaskCompletionListener<T>(private val continuation: Continuation<T?>) : d_2<T> {
    override fun a(task: i_2<T>) {
        when {
            task.r() -> continuation.resume(task.n())
            else -> continuation.resume(null)
        }
    }
}
