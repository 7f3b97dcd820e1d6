package app.codec2

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Holds the tracker's tasks made before the tracker is initialized; [open] runs them in order and
 * lets later tasks run at once.
 */
object TaskGate {
    @JvmField
    val lock = ReentrantReadWriteLock()

    @JvmField
    val pendingTasks: MutableList<() -> Unit> = ArrayList()
}
