/*
 * Keeps a store header in memory and writes it at fixed buffer offsets: freshness as a long at 8,
 * limit and size as ints at 16 and 20.
 */
package app.kvstore

import app.mapbuffer.BufferBase
import app.util.CommonUtils

internal class MetaInfo(
    var protocol: Protocol = Protocol.V1_1,
    var freshness: Long,
    var limit: Int = 28,
    var size: Int,
) {
    /**
     * A different long at offset 8 means something other than this object has written the header
     * since freshness was last set.
     */
    fun isChanged(buffer: BufferBase): Boolean = freshness != buffer.getLongAt(8)

    fun writeTo(buffer: BufferBase, dirty: Boolean) {
        freshness = CommonUtils.nextSequence(freshness, dirty)
        buffer.putLongAt(8, freshness)
        buffer.putIntAt(16, limit)
        buffer.putIntAt(20, size)
        // Only a dirty write rewrites the ints at offsets 0 and 4 and resets protocol to V1_1.
        if (dirty) {
            buffer.putIntAt(0, 1112298320)
            buffer.putIntAt(4, 2)
            protocol = Protocol.V1_1
        }
    }

    override fun toString(): String =
        "MetaInfo(protocol=$protocol, freshness: ${
            (((this.freshness ushr 32) and 2147483647L).toString(
                16
            ))
        } ${(this.freshness and 2147483647L).toString(16)}, limit=$limit, size=$size)"
}
