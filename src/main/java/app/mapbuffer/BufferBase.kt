/*
 * Holds the cursor state behind the buffer types: a position that sequential reads and writes
 * move, a limit that bounds them, a capacity fixed at construction, and a mark where -1 means
 * unset. Subclasses supply the typed put and get methods. Before touching storage, they can call
 * nextPosition or advancePosition to claim bytes at the cursor, or checkRange to validate an
 * absolute index. setLimit and setPosition check their arguments, and clear restores the full
 * window.
 */
package app.mapbuffer

abstract class BufferBase(val offset: Int, val capacity: Int) {
    @JvmField
    var position = 0
    @JvmField
    var limit = capacity
    var mark = -1

    /**
     * Returns index unchanged only if nb bytes fit between it and the limit. It compares nb with
     * limit - index instead of adding, so a huge nb cannot wrap past the check: with limit 10,
     * index 8 and nb 3, 3 > 2 throws.
     */
    open fun checkRange(index: Int, nb: Int): Int {
        if (index < 0 || nb > limit - index) {
            throw IndexOutOfBoundsException(
                "index=" + index + " out of bounds (limit=" + limit + ", " +
                    "nb=" + nb + ')'
            )
        }
        return index
    }

    /**
     * Returns the slot to use and then moves past it, so a caller reads or writes at the old
     * position; at the limit it throws and leaves position unchanged.
     */
    open fun nextPosition(): Int {
        val pos = position
        if (pos >= limit) {
            throw IndexOutOfBoundsException("position/limit: $position/$limit")
        }
        position += 1
        return pos
    }

    /**
     * Claims count bytes starting at the current position and returns that start: with position 4
     * and limit 10, count 6 returns 4 and leaves position at 10, while count 7 throws.
     */
    open fun advancePosition(count: Int): Int {
        val pos = position
        if (limit - pos < count) {
            throw IndexOutOfBoundsException(
                "position/limit: $position/$limit, " +
                    "but require $count"
            )
        }
        position += count
        return pos
    }

    abstract fun putByte(value: Byte): BufferBase
    abstract fun putBytes(bytes: ByteArray): BufferBase
    abstract fun putBytesAt(index: Int, bytes: ByteArray): BufferBase
    abstract fun putBytesRange(bytes: ByteArray, offset: Int, length: Int): BufferBase
    abstract fun putBytesRangeAt(
        index: Int,
        bytes: ByteArray,
        offset: Int,
        length: Int
    ): BufferBase

    abstract fun putBoolean(value: Boolean): BufferBase
    abstract fun putShort(value: Short): BufferBase
    abstract fun putInt(value: Int): BufferBase
    abstract fun putLong(value: Long): BufferBase
    abstract fun putFloat(value: Float): BufferBase
    abstract fun putDouble(value: Double): BufferBase
    abstract fun putIntAt(index: Int, value: Int): BufferBase
    abstract fun putLongAt(index: Int, value: Long): BufferBase
    abstract fun putArray(bytes: ByteArray): BufferBase
    /**
     * Shrinking the limit pulls position back to it and drops a mark beyond it, so neither points
     * outside the new window.
     */
    fun setLimit(newLimit: Int) {
        if (newLimit > capacity || newLimit < 0) {
            throw IllegalArgumentException("Bad limit $newLimit/$capacity")
        }
        limit = newLimit
        if (position > newLimit) position = newLimit
        if (mark > newLimit) mark = -1
    }

    fun setPosition(newPosition: Int) {
        if (newPosition > limit || newPosition < 0) {
            throw IllegalArgumentException("Bad position $newPosition/$limit")
        }
        position = newPosition
    }

    abstract val isDirect: Boolean
    abstract fun getLong(): Long
    abstract fun getFloat(): Float
    abstract fun getDouble(): Double
    abstract fun getLongAt(index: Int): Long
    abstract fun readByte(): Byte
    abstract fun readShort(): Short
    abstract fun readInt(): Int
    abstract fun getIntAt(index: Int): Int
    abstract fun getBytes(bytes: ByteArray): BufferBase
    abstract fun getBytesAt(index: Int, bytes: ByteArray): BufferBase

    /**
     * Resets only the indices and mark; stored bytes stay untouched.
     */
    fun clear() {
        position = 0
        limit = capacity
        mark = -1
    }
}
