/*
 * Writes tag 16, then the int value; ValueSizes counts 5 bytes.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

class IntWriter(private val value: Int) : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 16)
        buf.putInt(value)
    }
}
