package app.lock

/**
 * The locks of one store: the thread lock, and the process lock once the file is open (target).
 */
class LockManager(val threadLock: ThreadLock) {
    @Volatile
    var target: ProcessLockWrapper? = null

    /** What one operation on the store holds. */
    interface Session {
        fun threadLock(): LevelLock
        fun processLock(): LevelLock
    }
}

/**
 * A session of the manager; localLock is its thread lock.
 */
class LockSession(val manager: LockManager) : LockManager.Session {
    val localLock = manager.threadLock.session()
    private var process: LevelLock? = null

    override fun threadLock() = localLock

    override fun processLock(): LevelLock =
        process ?: (manager.target ?: throw IllegalStateException("No file lock")).session().also { process = it }
}

/**
 * Lets go of everything the session holds, the file first.
 */
fun release(session: LockManager.Session) {
    try {
        if (session !is LockSession || session.manager.target != null) session.processLock().unlock()
    } finally {
        session.threadLock().unlock()
    }
}
