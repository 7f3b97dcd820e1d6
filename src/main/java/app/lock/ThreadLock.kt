package app.lock

import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Guards a store between the threads of one process: inclusive is the read lock, exclusive the
 * write lock. A read lock cannot be raised in place, so raising lets go of it first.
 */
class ThreadLock(val lock: ReentrantReadWriteLock) {

    fun session(): LevelLock = object : LevelLock() {
        override fun change(from: LockLevel, to: LockLevel) {
            if (to == LockLevel.EXCLUSIVE_LOCK) {
                if (from == LockLevel.INCLUSIVE_LOCK) lock.readLock().unlock()
                lock.writeLock().lock()
            } else {
                // Down from exclusive the read lock is taken before the write lock goes.
                if (to == LockLevel.INCLUSIVE_LOCK) lock.readLock().lock()
                when (from) {
                    LockLevel.EXCLUSIVE_LOCK -> lock.writeLock().unlock()
                    LockLevel.INCLUSIVE_LOCK -> if (to == LockLevel.NO_LOCK) lock.readLock().unlock()
                    LockLevel.NO_LOCK -> {}
                }
            }
        }
    }
}
