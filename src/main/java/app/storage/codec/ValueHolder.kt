package app.storage.codec

import app.mapbuffer.BufferBase

/**
 * A value read from a store file of the first protocol (V1_0): an int tag, then the value. A
 * removed entry reads back as Unit.
 */
interface ValueHolder {
    val value: Any

    /** Reads the fixed-width value of one tag. */
    fun interface ValueFactory {
        fun read(buf: BufferBase): Any
    }

    object Factory {
        private val INT = ValueFactory { it.readInt() }
        private val LONG = ValueFactory { it.getLong() }
        private val FLOAT = ValueFactory { it.getFloat() }
        private val BOOLEAN = ValueFactory { it.readByte().toInt() != 0 }

        fun create(buf: BufferBase): ValueHolder = when (val tag = buf.readInt()) {
            1 -> object : ValueHolder {
                override val value: Any = Unit
            }
            16 -> FixedValueOne(INT, tag, 4, INT.read(buf))
            18 -> FixedValueFour(BOOLEAN, tag, 1, BOOLEAN.read(buf))
            20 -> FixedValueTwo(LONG, tag, 8, LONG.read(buf))
            22 -> FixedValueThree(FLOAT, tag, 4, FLOAT.read(buf))
            64 -> StringValue(buf)
            65 -> StringSetValue(buf)
            else -> throw IllegalArgumentException("Unsupported tag: $tag")
        }
    }
}
