package mapfile

import app.mapbuffer.BufferBase
import app.mapbuffer.MappedBuffer
import java.nio.ByteBuffer

/**
 * A MappedBuffer over a java.nio buffer: relative reads and writes move position within limit,
 * the "At" forms take an index from the buffer's start. slice maps the file again at a new size.
 */
open class NioBuffer(
    val bytes: ByteBuffer,
    offset: Int,
    capacity: Int,
    private val file: MappedFileImpl?,
) : MappedBuffer(offset, capacity) {

    override val isReadOnly get() = bytes.isReadOnly
    override val isShared get() = file != null
    override val isDirect get() = bytes.isDirect

    override fun slice(index: Int): MappedBuffer =
        file?.map(offset, index, isReadOnly) ?: throw UnsupportedOperationException("Not a mapped file")

    override fun close() {}

    override fun putByte(value: Byte) = apply { bytes.put(nextPosition(), value) }
    override fun putBytes(bytes: ByteArray) = putBytesRange(bytes, 0, bytes.size)
    override fun putBytesAt(index: Int, bytes: ByteArray) = putBytesRangeAt(index, bytes, 0, bytes.size)
    override fun putBytesRange(bytes: ByteArray, offset: Int, length: Int) =
        putBytesRangeAt(advancePosition(length), bytes, offset, length)

    override fun putBytesRangeAt(index: Int, bytes: ByteArray, offset: Int, length: Int): BufferBase = apply {
        checkRange(index, length)
        this.bytes.duplicate().apply { position(index) }.put(bytes, offset, length)
    }

    override fun putBoolean(value: Boolean) = putByte(if (value) 1 else 0)
    override fun putShort(value: Short) = apply { bytes.putShort(advancePosition(2), value) }
    override fun putInt(value: Int) = apply { bytes.putInt(advancePosition(4), value) }
    override fun putLong(value: Long) = apply { bytes.putLong(advancePosition(8), value) }
    override fun putFloat(value: Float) = apply { bytes.putFloat(advancePosition(4), value) }
    override fun putDouble(value: Double) = apply { bytes.putDouble(advancePosition(8), value) }
    override fun putIntAt(index: Int, value: Int) = apply { bytes.putInt(checkRange(index, 4), value) }
    override fun putLongAt(index: Int, value: Long) = apply { bytes.putLong(checkRange(index, 8), value) }
    override fun putArray(bytes: ByteArray) = putBytes(bytes)

    override fun getLong() = bytes.getLong(advancePosition(8))
    override fun getFloat() = bytes.getFloat(advancePosition(4))
    override fun getDouble() = bytes.getDouble(advancePosition(8))
    override fun getLongAt(index: Int) = bytes.getLong(checkRange(index, 8))
    override fun readByte() = bytes.get(nextPosition())
    override fun readShort() = bytes.getShort(advancePosition(2))
    override fun readInt() = bytes.getInt(advancePosition(4))
    override fun getIntAt(index: Int) = bytes.getInt(checkRange(index, 4))
    override fun getBytes(bytes: ByteArray) = getBytesAt(advancePosition(bytes.size), bytes)

    override fun getBytesAt(index: Int, bytes: ByteArray): BufferBase = apply {
        checkRange(index, bytes.size)
        this.bytes.duplicate().apply { position(index) }.get(bytes)
    }
}
