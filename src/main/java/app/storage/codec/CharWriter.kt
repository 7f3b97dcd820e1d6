/*
 * Writes tag 30, then the char's 16-bit code as a short; ValueSizes counts 3 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class CharWriter(private val value: Char) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 30)
        buf.putShort(value.code.toShort())
    }
}
