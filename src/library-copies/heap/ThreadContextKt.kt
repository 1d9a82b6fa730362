/*
 * Saves and restores the thread-local state of every ThreadContextElement in a coroutine context,
 * in pairs: updateThreadContext returns a token that restoreThreadContext must get back together
 * with the same context. With no such elements the token is NO_THREAD_ELEMENTS, with one it is
 * that element's own old value, and with several it is a Buffers holding each element and its old
 * value in fold order.
 */
package heap

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@PublishedApi
internal val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState skips the count and is used as is. Example: two elements fold as 0, then
    // the first element, then 2.
    val state = oldState ?: context.fold<Any?>(0) { state, element ->
        // countAll
        if (element is ThreadContextElement<*>) {
            val count = state as? Int ?: 1
            // The first element found is kept as is; further ones switch to a count
            if (count == 0) element else count + 1
        } else state
    }!!
    return when {
        (state === 0) -> NO_THREAD_ELEMENTS
        state is Int -> context.fold(Buffers(context, state)) { buffers, element ->
            if (element is ThreadContextElement<*>) {
                val theElement = element as ThreadContextElement<Any?>
                val index = buffers.count
                val oldValue = theElement.updateThreadContext(buffers.owner)
                buffers.values[index] = oldValue
                buffers.callbacks[index] = theElement
                buffers.count = index + 1
            }
            buffers
        }
        else -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is Buffers) {
        // Walks backwards, so the element updated last is restored first.
        for (i in oldState.callbacks.size - 1 downTo 0) {
            val callback = oldState.callbacks[i]!!
            val oldValue = oldState.values[i]
            callback.restoreThreadContext(context, oldValue)
        }
    } else {
        val element = context.fold(null) { found, element ->
            found ?: element as? ThreadContextElement<Any?>
        }
        (element as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
    }
}
