/*
 * Holds one string with its UTF-8 byte length, taken either from a caller or read from a buffer.
 */
package app.storage.codec

import app.mapbuffer.BufferBase

class StringValue : ValueHolder {
    override val value: String

    private val size: Lazy<Int>

    constructor(value: String, size: Int) {
        this.value = value
        this.size = run {
            // A size of zero or less makes the UTF-8 length computed lazily; for example "é" gives
            // 2.
            if (size <= 0) {
                lazy {
                    val bytes = value.toByteArray(Charsets.UTF_8)
                    bytes.size
                }
            } else {
                lazyOf(size)
            }
        }
    }

    fun encodedSize(): Int {
        // Adds 8 bytes to the UTF-8 length, so "é" gives 2 + 8 = 10.
        return size.value + 4 + 4
    }

    constructor(buf: BufferBase) {
        // Reads an int length; a negative length throws, while 0 gives an empty string.
        val size: Int = buf.readInt()
        if (size >= 0) {
            val data: ByteArray = ByteArray(size)
            buf.getBytes(data)
            this.value = String(data, Charsets.UTF_8)
            this.size = lazyOf(size)
        } else {
            throw IllegalArgumentException("Illegal String size: $size")
        }
    }

    override fun toString(): String {
        return "StringValue: $value, size: ${encodedSize()}"
    }
}
