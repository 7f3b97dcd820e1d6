/*
 * Writes tag 20, then the long value; ValueSizes counts this as 9 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class LongWriter(private val value: Long) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 20)
        buf.putLong(value)
    }
}
