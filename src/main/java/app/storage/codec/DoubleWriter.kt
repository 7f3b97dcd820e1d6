/*
 * Writes tag 28, then the double value; ValueSizes counts this as 9 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class DoubleWriter(private val value: Double) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 28)
        buf.putDouble(value)
    }
}
