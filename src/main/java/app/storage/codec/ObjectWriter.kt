/*
 * Writes the tagged encoding of a DoubleArray, a String, a Set or a ShortArray into a BufferBase.
 * The constructor used fixes a private kind, and writeTo casts value according to that kind.
 * Arrays and sets get a tag, a count and their elements, while a String gets its tag followed by
 * ValueTag.writeString.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class ObjectWriter private constructor(private val kind: Int, private val value: Any) : (BufferBase) -> Unit {
    constructor(value: String) : this(1, value)

    constructor(value: Set<*>) : this(2, value)

    constructor(value: DoubleArray) : this(0, value)

    constructor(value: ShortArray) : this(3, value)

    private fun writeTo(buf: BufferBase) {
        when (kind) {
            0 -> {
                ValueTag.writeVarInt(buf, 29)
                val doubles = value as DoubleArray
                ValueTag.writeVarInt(buf, doubles.size)
                // Each double is written with putDouble, 8 bytes apiece, so an array of 3 is
                // counted by ValueSizes as 1 + 24 + 1 = 26 bytes.
                for (item in doubles) buf.putDouble(item)
            }
            1 -> {
                ValueTag.writeVarInt(buf, 32)
                ValueTag.writeString(buf, value as String)
            }
            2 -> {
                // Tag 65 is followed by the element count, then each element through writeValue in
                // the set's iteration order, so nested values and null are allowed.
                ValueTag.writeVarInt(buf, 65)
                val elements = value as Set<*>
                ValueTag.writeVarInt(buf, elements.size)
                for (item in elements) ValueTag.writeValue(buf, item)
            }
            else -> {
                // The else branch handles kind 3, a ShortArray, written as tag 27, the count and
                // then 2 bytes per element.
                ValueTag.writeVarInt(buf, 27)
                val shorts = value as ShortArray
                ValueTag.writeVarInt(buf, shorts.size)
                for (item in shorts) buf.putShort(item)
            }
        }
    }

    /**
     * All four branches make the same writeTo call, so kind only matters inside writeTo.
     */
    override fun invoke(buf: BufferBase) {
        when (kind) {
            0 -> writeTo(buf)
            1 -> writeTo(buf)
            2 -> writeTo(buf)
            else -> writeTo(buf)
        }
    }
}
