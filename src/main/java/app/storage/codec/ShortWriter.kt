/*
 * Writes tag 26, then the short value; ValueSizes counts this as 3 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class ShortWriter(private val value: Short) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 26)
        buf.putShort(value)
    }
}
