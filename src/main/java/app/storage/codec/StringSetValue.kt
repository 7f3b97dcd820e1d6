/*
 * Holds a set of strings and its total encoded size, built either from a given set or by reading a
 * buffer. Each string's share of the size is StringValue.encodedSize, which is its UTF-8 length
 * plus 8. For example {"ab", "c"} gives (2+8) + (1+8) = 19.
 */
package app.storage.codec

import app.mapbuffer.BufferBase

class StringSetValue : ValueHolder {
    override val value: Set<String>

    private val size: Lazy<Int>

    constructor(value: Set<String>, size: Int) {
        this.value = value
        // A size of zero or less means unknown, so the sum is computed on first use instead of
        // trusting the argument.
        this.size = if (size <= 0) {
            lazy {
                val items = value.map { StringValue(it, -1) }
                var total = 0

                for (stringValue in items) {
                    total += stringValue.encodedSize()
                }

                total
            }
        } else {
            lazyOf(size)
        }
    }

    constructor(buf: BufferBase) {
        // The buffer must be positioned at an int item count; a negative count throws, and a count
        // of 0 yields an empty set with size 0.
        var itemCount = buf.readInt()
        if (itemCount >= 0) {
            val result: ArrayList<StringValue> = ArrayList<StringValue>(itemCount)

            while (itemCount > 0) {
                val tag = buf.readInt()
                var ok = false
                // Each item must be preceded by an int tag of 64, otherwise reading stops with
                // IllegalArgumentException.
                if (tag == 64) {
                    ok = true
                }

                if (!ok) {
                    throw IllegalArgumentException("Expected String TAG, but is $tag")
                }

                result.add(StringValue(buf))
                itemCount--
            }

            // Duplicate strings collapse in the set, but the size loop below still counts every
            // string that was read.
            this.value = result.map { it.value }.toSet()
            var totalSize = 0

            for (item in result) {
                totalSize += item.encodedSize()
            }

            this.size = lazyOf(totalSize)
        } else {
            throw IllegalArgumentException("Illegal StringSet size: $itemCount")
        }
    }

    /**
     * Adds 8 more bytes on top of the summed element sizes.
     */
    override fun toString(): String = "StringSetValue: $value, size: ${this.size.value + 4 + 4}"
}
