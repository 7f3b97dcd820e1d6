/*
 * Runs after a locked operation. It syncs the store only when no IOException was passed in, and
 * logs an error that was passed in or raised by the sync. It then raises the session's lock to
 * INCLUSIVE_LOCK and returns the fallback's result. The session is released in the finally block.
 */
package app.kvstore

import app.lock.LockLevel
import app.lock.LockManager
import app.lock.release
import app.storage.codec.ValueSizes
import java.io.IOException

internal class SyncWithFallback<T>(
    val cache: KeyValueStore,
    val fallback: () -> T,
) : (LockManager.Session, IOException?) -> T {

    override fun invoke(it: LockManager.Session, e: IOException?): T {
        var e = e
        try {
            if (e == null) {
                try {
                    cache.sync(it, true)
                } catch (tr: IOException) {
                    e = tr
                }
            }
            if (e != null) {
                ValueSizes.TAG.e(e, SyncFailureMessage)
            }
            it.threadLock().lockTo(LockLevel.INCLUSIVE_LOCK)
            return fallback()
        } finally {
            release(it)
        }
    }
}
