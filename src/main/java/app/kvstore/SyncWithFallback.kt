package app.kvstore

import java.io.IOException

import app.filelock.FileLock.Session
import app.filelock.LockMode
import app.filelock.release
import app.storage.codec.ValueSizes

class SyncWithFallback(
    val cache: KeyValueStore,
    val fallback: () -> Any?,
) : (Session, IOException?) -> Any? {

    /**
     * A sync is tried only when no IOException was passed in. Either failure is logged, and
     * fallback still runs after it.
     */
    override fun invoke(it: Session, e: IOException?): Any? {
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
                ValueSizes.logger.e(e, SyncFailureMessage)
            }
            // The inclusive lock is taken before fallback. The finally block releases the session
            // even if fallback or locking throws.
            it.instance.lock(LockMode.INCLUSIVE_LOCK)
            return fallback()
        } finally {
            it.release()
        }
    }
}
