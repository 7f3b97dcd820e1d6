package app.lock

/**
 * Guards a store's file between processes; lock sets the level this process holds.
 */
interface ProcessLock {
    fun lock(level: LockLevel)

    /** For a store that only one process opens. */
    object NoLock : ProcessLock {
        override fun lock(level: LockLevel) {}
    }
}
