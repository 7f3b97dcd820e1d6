/*
 * Writes tag 22, then the float value; ValueSizes counts this as 5 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class FloatWriter(private val value: Float) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 22)
        buf.putFloat(value)
    }
}
