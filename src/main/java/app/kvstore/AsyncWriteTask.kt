package app.kvstore

import app.lock.LockManager
import app.lock.release
import app.storage.codec.ValueSizes
import java.io.IOException

/**
 * Writes a store's changed entries on the executor, holding the session's file lock until done.
 */
internal class AsyncWriteTask(
    val self: KeyValueStore,
    val helper: LockManager.Session,
    val shouldCompact: Boolean,
    val updates: Map<String, LazyValue>,
    val changedKeys: ArrayList<String>,
    val wasted: Int,
    val callback: (ArrayList<String>) -> Unit,
) : Runnable {
    override fun run() {
        try {
            with(self) { helper.writeEntries(shouldCompact, updates) }
            // wasted grows only after an incremental write returns normally; a compaction leaves none.
            // An IOException skips it.
            if (!shouldCompact) self.wasted += wasted
        } catch (e: IOException) {
            ValueSizes.TAG.d(e, "IO failed when write async.")
        } finally {
            release(helper)
        }
        // The callback runs after the session is released, including when the write failed with an
        // IOException.
        callback(changedKeys)
    }
}
