package app.lock

/**
 * One holder's view of a lock: the level it holds now, changed up or down by lockTo, only up by
 * raiseTo.
 */
abstract class LevelLock {
    private var held = LockLevel.NO_LOCK

    fun level() = held

    fun isHeld() = held != LockLevel.NO_LOCK

    fun lockTo(level: LockLevel) {
        if (level != held) {
            change(held, level)
            held = level
        }
    }

    fun raiseTo(level: LockLevel) {
        if (level > held) lockTo(level)
    }

    fun unlock() = lockTo(LockLevel.NO_LOCK)

    protected abstract fun change(from: LockLevel, to: LockLevel)
}
