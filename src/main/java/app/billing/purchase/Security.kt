package app.billing.purchase

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import s6.i_2

suspend fun <T> i_2<T>.await(timeout: Long): T? = withTimeoutOrNull(timeout) { suspendCancellableCoroutine<T?> { this@await.d(TaskCompletionListener(it)) } }
