/*
 * A SyncLock whose lock and unlock do nothing.
 */
package app.sync

object NoOpLock : SyncLock {
    override fun lock() {
    }

    override fun unlock() {
    }
}
