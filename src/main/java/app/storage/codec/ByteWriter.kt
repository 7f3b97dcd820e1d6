/*
 * Writes tag 24, then the single byte value; ValueSizes counts 2 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class ByteWriter(private val value: Byte) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 24)
        buf.putByte(value)
    }
}
