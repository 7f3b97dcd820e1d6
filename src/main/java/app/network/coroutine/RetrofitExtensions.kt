/*
 * Delivers an exception only after a real suspension. The exception is resumed through the
 * continuation's own interceptor, so the caller throws on its usual dispatcher rather than inside
 * the current frame.
 */
package app.network.coroutine

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

suspend fun <T> suspendAndThrow(u: Exception): T {
    // Suspends and rethrows the exception from a task dispatched on Dispatchers.Default
    return suspendCoroutineUninterceptedOrReturn { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.intercepted().resumeWithException(u)
        })
        // The function always suspends, so it never returns a value and T only fits the call
        // site's type.
        COROUTINE_SUSPENDED
    }
}
