package dispatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A bridge handler's coroutine scope on the main thread; its plugin cancels it when the engine
 * releases the channel.
 */
class Dispatcher : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    fun isActive(): Boolean = coroutineContext[kotlinx.coroutines.Job]!!.isActive

    fun cancel() = (this as CoroutineScope).cancel()
}
