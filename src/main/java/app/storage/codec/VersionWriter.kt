/*
 * Writes only the number 1 via ValueTag.writeVarInt, with nothing after it.
 */
package app.storage.codec

import app.mapbuffer.BufferBase
import app.serialization.ValueTag

object VersionWriter : (BufferBase) -> Unit {
    override fun invoke(buf: BufferBase) {
        ValueTag.writeVarInt(buf, 1)
    }
}
