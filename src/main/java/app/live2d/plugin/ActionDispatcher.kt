/*
 * Holds process-wide state for deferring work until a handler exists or media is ready, plus maps
 * that hold Flutter result callbacks keyed by integer request codes. runOrQueue and
 * runOrDeferMedia each check their condition under one fair write lock, then either run the action
 * at once on the caller's thread or append it to a list. HandlerInitializer installs the handler
 * and drains pendingActions under the same lock.
 */
package app.live2d.plugin

import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

/**
 * 动作调度中心
 * 管理 action 的排队和执行
 */
internal object ActionDispatcher {

    /**
     * 由 [HandlerInitializer] 设置的 handler。
     */
    var handler: Handler? = null

    /**
     * handler 初始化前排队的 actions，由 [HandlerInitializer] 执行。
     */
    val pendingActions = mutableListOf<() -> Unit>()

    /**
     * 需要媒体就绪的动作
     */
    val deferredActions = mutableListOf<() -> Unit>()

    val idleActions = mutableListOf<() -> Unit>()

    /** 任务 ID -> 完成回调 */
    val sceneCallbacks = hashMapOf<Int, io.flutter.plugin.common.MethodChannel.Result>()
    val motionCheckCallbacks = hashMapOf<Int, io.flutter.plugin.common.MethodChannel.Result>()

    var nextSceneRequestCode = 0
    var nextMotionCheckRequestCode = 0

    var readyFlag = AtomicBoolean(false)

    /** 媒体模块就绪标志 */
    var mediaReadyFlag = AtomicBoolean(false)

    var initializedFlag = AtomicBoolean(false)

    /** 可重入读写锁（公平） */
    val lock = ReentrantReadWriteLock(true)

    /**
     * handler 未初始化时排队，否则立即执行 action。
     */
    fun runOrQueue(action: () -> Unit) {
        // The action runs while the write lock is held, so other threads wait until it finishes.
        // Because the lock is reentrant, the same thread can call back into these methods without
        // deadlock.
        lock.write {
            val handler = handler
            if (handler == null) {
                pendingActions.add(action)
                return@write
            }
            action()
        }
    }

    /**
     * 媒体未就绪时排队，否则立即执行 action。
     */
    fun runOrDeferMedia(action: () -> Unit) {
        // Holding the lock across the flag check and the add means the media queue stays ordered
        // with other lock holders.
        lock.write {
            if (!mediaReadyFlag.get()) {
                deferredActions.add(action)
                return@write
            }
            action()
        }
    }
}
