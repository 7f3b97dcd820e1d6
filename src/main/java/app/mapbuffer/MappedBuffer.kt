/*
 * Adds read-only and shared flags, slicing and closing to the cursor-based buffer; the companion
 * reads the native page size once, when the class is first used.
 */
package app.mapbuffer

import com.bilibili.lib.blkv.internal.NativeBridge

import java.io.Closeable

abstract class MappedBuffer(offset: Int, capacity: Int) : BufferBase(offset, capacity),
    Closeable {

    companion object {
        @JvmField
        val PAGE_SIZE = NativeBridge.pageSize()
        @JvmField
        val EMPTY: MappedBuffer? = null
    }

    abstract val isReadOnly: Boolean
    abstract val isShared: Boolean

    abstract fun slice(index: Int): MappedBuffer

    override fun toString(): String {
        return "MapByteBuffer(offset=$offset, size=$capacity, readOnly=${this.isReadOnly}, shared=${this.isShared}, mark=$mark, position=$position, limit=$limit)"
    }
}
