/*
 * Builds the tagged encoding of one array and writes it into a BufferBase when invoked. Each
 * public constructor fixes a private kind that matches the array type it accepts, so the cast in
 * writeTo always succeeds. The layout is a type tag, then the element count via
 * ValueTag.writeVarInt, then the elements. Primitive elements go straight to the buffer, while
 * object elements go through ValueTag.writeValue. For example, ValueSizes.valueSize counts a
 * FloatArray of 2 as 1 + 2*4 + 1 = 10 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class ArrayWriter private constructor(
    private val kind: Int,
    private val value: Any
) : (BufferBase) -> Unit {
    constructor(value: ByteArray) : this(3, value)

    constructor(value: FloatArray) : this(0, value)

    constructor(value: LongArray) : this(4, value)

    constructor(value: Array<*>) : this(2, value)

    constructor(value: BooleanArray) : this(1, value)

    /**
     * Tags per kind: 23 for FloatArray, 19 for BooleanArray, 64 for Array<*>, 25 for ByteArray and
     * 21 for LongArray (the else branch, kind 4).
     */
    private fun writeTo(buf: BufferBase) {
        when (kind) {
            0 -> {
                ValueTag.writeVarInt(buf, 23)
                val floats = value as FloatArray
                ValueTag.writeVarInt(buf, floats.size)

                for (item in floats) {
                    buf.putFloat(item)
                }

            }

            1 -> {
                ValueTag.writeVarInt(buf, 19)
                val booleans = value as BooleanArray
                ValueTag.writeVarInt(buf, booleans.size)

                for (item in booleans) {
                    buf.putBoolean(item)
                }

            }

            2 -> {
                ValueTag.writeVarInt(buf, 64)
                // The elements may be of any type, including nested containers or null, because
                // each one is written through ValueTag.writeValue.
                val objects = value as Array<Any?>
                ValueTag.writeVarInt(buf, objects.size)

                for (item in objects) {
                    ValueTag.writeValue(buf, item)
                }

            }

            3 -> {
                ValueTag.writeVarInt(buf, 25)
                val bytes = value as ByteArray
                ValueTag.writeVarInt(buf, bytes.size)
                // The whole byte array is written in one putArray call, after its count, rather
                // than byte by byte.
                buf.putArray(bytes)
            }

            else -> {
                ValueTag.writeVarInt(buf, 21)
                val longs = value as LongArray
                ValueTag.writeVarInt(buf, longs.size)
                val count = longs.size

                for (index in 0 until count) {
                    buf.putLong(longs[index])
                }

            }
        }
    }

    /**
     * Every kind ends in the same writeTo call, so the when branches do not change the output.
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
