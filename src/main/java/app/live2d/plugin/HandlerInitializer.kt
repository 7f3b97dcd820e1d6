/*
 * Installs a JniBridgeHandler for the given looper and then runs, in queue order, the actions
 * ActionDispatcher queued before it existed.
 */
package app.live2d.plugin

import android.os.Looper
import kotlin.concurrent.write

/**
 * 初始化 JniBridgeHandler 并执行排队的 action
 */
internal class HandlerInitializer : LooperBinder {
    override fun bindLooper(looper: Looper) {
        // Setting the handler and draining under one lock means no runOrQueue call can slip in and
        // be missed.
        ActionDispatcher.lock.write {
            ActionDispatcher.handler = JniBridgeHandler(looper)
            if (ActionDispatcher.pendingActions.isNotEmpty()) {
                (0 until ActionDispatcher.pendingActions.size).forEach {
                    ActionDispatcher.pendingActions[it].invoke()
                }
            }
            ActionDispatcher.pendingActions.clear()
        }
    }
}
