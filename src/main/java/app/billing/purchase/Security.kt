package app.billing.purchase

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import com.google.android.gms.tasks.Task

/**
 * Suspends until the Task completes and returns its result, or null if it fails or timeout
 * milliseconds pass first.
 */
suspend fun <T> Task<T>.await(timeout: Long): T? = withTimeoutOrNull(timeout) { suspendCancellableCoroutine<T?> { this@await.addOnCompleteListener(TaskCompletionListener(it)) } }
