/*
 * Writes the tagged encoding of a CharArray, an Array<String>, a Map or an IntArray into a
 * BufferBase. Each constructor sets a private kind that selects the matching branch of writeTo, so
 * the casts there hold. The layout is a tag, then the element or entry count via
 * ValueTag.writeVarInt, then the contents.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class CollectionWriter private constructor(
    private val kind: Int,
    private val value: Any
) : (BufferBase) -> Unit {
    constructor(value: Map<*,*>) : this(2, value)

    constructor(value: CharArray) : this(0, value)

    constructor(value: IntArray) : this(3, value)

    constructor(value: Array<String>) : this(1, value)

    private fun writeTo(buf: BufferBase) {
        when (kind) {
            0 -> {
                // Each char is written as its 16-bit code, 2 bytes, the same width ValueSizes
                // assumes for CharArray.
                ValueTag.writeVarInt(buf, 31)
                val chars = value as CharArray
                ValueTag.writeVarInt(buf, chars.size)
                for (item in chars) {
                    buf.putShort(item.code.toShort())
                }
            }
            // Tag 33 is followed by the count and then the strings, written through
            // ValueTag.writeString with no tag for each element, as ValueSizes.stringArraySize
            // expects.
            1 -> {
                ValueTag.writeVarInt(buf, 33)
                val strings = value as Array<String>
                ValueTag.writeVarInt(buf, strings.size)
                for (item in strings) {
                    ValueTag.writeString(buf, item)
                }
            }
            // Tag 66 is followed by the entry count, and then each key and its value are written
            // alternately through writeValue, in the map's iteration order.
            2 -> {
                ValueTag.writeVarInt(buf, 66)
                val map = value as Map<*, *>
                ValueTag.writeVarInt(buf, map.size)
                for ((key, value) in map.entries) {
                    ValueTag.writeValue(buf, key)
                    ValueTag.writeValue(buf, value)
                }
            }
            else -> {
                // The else branch handles kind 3, an IntArray, written as tag 17, the count and
                // then 4 bytes per int.
                ValueTag.writeVarInt(buf, 17)
                val ints = value as IntArray
                ValueTag.writeVarInt(buf, ints.size)
                for (item in ints) {
                    buf.putInt(item)
                }
            }
        }
    }

    /**
     * Every kind ends in the same writeTo call, so the branches here do not change the output.
     */
    override fun invoke(buf: BufferBase) {
        when (kind) {
            0 -> {
                writeTo(buf)
                return
            }
            1 -> {
                writeTo(buf)
                return
            }
            2 -> {
                writeTo(buf)
                return
            }
            3 -> {
                writeTo(buf)
                return
            }
        }
        writeTo(buf)
    }
}
