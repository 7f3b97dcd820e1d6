/*
 * Declares lock and unlock, plus a shared constant DEFAULT_VALUE of 0.
 */
package app.sync

interface SyncLock {
    fun lock()
    fun unlock()

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
