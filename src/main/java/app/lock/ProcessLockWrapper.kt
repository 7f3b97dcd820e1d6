package app.lock

/**
 * Shares one process lock between the sessions of a store: any number hold it inclusive, or one
 * holds it exclusive. A session may let go on another thread than the one that took it.
 */
class ProcessLockWrapper(val lock: ProcessLock) {
    private val monitor = Object()
    private var readers = 0
    private var writer = false
    private var fileLevel = LockLevel.NO_LOCK

    fun session(): LevelLock = object : LevelLock() {
        override fun change(from: LockLevel, to: LockLevel) = synchronized(monitor) {
            when (from) {
                LockLevel.EXCLUSIVE_LOCK -> writer = false
                LockLevel.INCLUSIVE_LOCK -> readers--
                LockLevel.NO_LOCK -> {}
            }
            monitor.notifyAll()
            when (to) {
                LockLevel.EXCLUSIVE_LOCK -> {
                    while (writer || readers > 0) monitor.wait()
                    writer = true
                }
                LockLevel.INCLUSIVE_LOCK -> {
                    while (writer) monitor.wait()
                    readers++
                }
                LockLevel.NO_LOCK -> {}
            }
            val level = when {
                writer -> LockLevel.EXCLUSIVE_LOCK
                readers > 0 -> LockLevel.INCLUSIVE_LOCK
                else -> LockLevel.NO_LOCK
            }
            if (level != fileLevel) {
                lock.lock(level)
                fileLevel = level
            }
        }
    }
}
