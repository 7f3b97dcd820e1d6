/*
 * Describes a file that can be mapped into buffers, flushed and range-locked; map defaults to the
 * whole file with the file's own read-only flag, and force syncs by default.
 */
package app.mapbuffer

import java.io.Closeable
import java.nio.channels.FileLock

abstract class MappedFile(path: String, isReadOnly: Boolean) : Closeable {
    abstract val size: Int
    abstract fun map(offset: Int = 0, size: Int = this.size, isReadOnly: Boolean = this.isReadOnly): MappedBuffer
    abstract fun force(offset: Int = 0, size: Int, sync: Boolean = true)
    abstract fun tryLock(position: Long, size: Long, shared: Boolean): FileLock?
    val isReadOnly = isReadOnly
}
