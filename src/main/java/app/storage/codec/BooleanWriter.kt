/*
 * Writes tag 18, then the boolean value; ValueSizes counts this as 2 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class BooleanWriter(private val value: Boolean) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 18)
        buf.putBoolean(value)
    }
}
