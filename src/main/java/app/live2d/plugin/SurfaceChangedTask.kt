/*
 * Reports a new surface size to the native side, then runs and clears the dispatcher's deferred
 * actions under the write lock. mediaReadyFlag stays false throughout and is set to true again at
 * the end.
 */
package app.live2d.plugin

import com.bilibili.live2d.JniBridgeJava

class SurfaceChangedTask(
    private val width: Int,
    private val height: Int
) : () -> Any {

    override fun invoke(): Any {
        ActionDispatcher.mediaReadyFlag.set(false)
        JniBridgeJava.nativeOnSurfaceChanged(width, height)

        // Release held read locks so the write lock can be taken, restore them afterwards
        val lock = ActionDispatcher.lock
        val readLock = lock.readLock()
        // A thread that holds the write lock keeps its read holds. Otherwise every read hold is
        // released, because a read lock cannot be upgraded and taking the write lock would
        // deadlock. Example: two read holds are dropped here and retaken later.
        var readHoldCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
        repeat(readHoldCount) {
            readLock.unlock()
        }
        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            if (ActionDispatcher.deferredActions.isNotEmpty()) {
                // The actions run by index, in list order.
                repeat(ActionDispatcher.deferredActions.size) { index ->
                    ActionDispatcher.deferredActions[index].invoke()
                }
            }
            ActionDispatcher.deferredActions.clear()
        } finally {
            // Read holds are retaken before the write lock is released, so this thread stays a
            // reader without any gap.
            repeat(readHoldCount) {
                readLock.lock()
            }
            writeLock.unlock()
        }

        ActionDispatcher.mediaReadyFlag.set(true)
        return "nativeOnSurfaceChanged"
    }
}
