package app.kvstore

import java.io.IOException
import java.util.ArrayList

import kotlin.jvm.internal.Ref

import app.filelock.FileLock.Session
import app.filelock.release
import app.storage.codec.ValueSizes

internal class AsyncWriteTask(
    val holder: WriteHolder,
    val session: Session,
    val lock: Ref.BooleanRef,
    val flags: Int,
    val items: ArrayList<*>?,
) : Runnable {
    override fun run() {
        try {
            val store = holder.store
            // When holder.flag is set, the entries are written as dirty and ensureCapacity is
            // never called.
            val dirty: Boolean = if (holder.flag) {
                holder.flag
            } else {
                lock.element || store.ensureCapacity(flags)
            }
            store.writeEntries(dirty, holder.map)
            // wasted grows only after writeEntries returns normally. An IOException skips it.
            holder.store.wasted += flags
        } catch (e: IOException) {
            ValueSizes.logger.d(e, "IO failed when write async.")
        } finally {
            session.release()
        }
        // The callback runs after the session is released, including when the write failed with an
        // IOException.
        holder.callback(items)
    }
}
