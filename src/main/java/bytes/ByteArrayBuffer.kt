package bytes

import mapfile.NioBuffer
import java.nio.ByteBuffer

/**
 * A buffer over length bytes of an array from offset; position 0 is the byte at offset.
 */
class ByteArrayBuffer(array: ByteArray, offset: Int, length: Int) :
    NioBuffer(ByteBuffer.wrap(array, offset, length).slice(), offset, length, null)
