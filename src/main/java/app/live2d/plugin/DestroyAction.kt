/*
 * Tears down the native engine and empties every ActionDispatcher queue under its write lock. It
 * also resets both ready flags, drops the handler and asks the main thread to drain the idle
 * actions.
 */
package app.live2d.plugin

import com.bilibili.live2d.JniBridgeJava
import kotlin.concurrent.write

object DestroyAction : () -> String {
    override fun invoke(): String {
        // Set first, so JniBridgeHandler drops any message still queued behind this one.
        JniBridgeHandler.destroyed = true
        JniBridgeJava.nativeOnStop()
        JniBridgeJava.nativeOnDestroy()
        ActionDispatcher.lock.write {
            ActionDispatcher.pendingActions.clear()
            ActionDispatcher.deferredActions.clear()
            ActionDispatcher.sceneCallbacks.clear()
            ActionDispatcher.motionCheckCallbacks.clear()
            ActionDispatcher.readyFlag.set(false)
            ActionDispatcher.mediaReadyFlag.set(false)
            ActionDispatcher.handler = null
            runOnMainThread(ClearPendingActionsAction)
        }
        return "nativeOnDestroy"
    }
}
