/*
 * Binary version of any length, which readFrom can rebuild from a stream.
 */
package app.version

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion
import java.io.DataInputStream
import java.io.InputStream

class Version(vararg numbers: Int) : BinaryVersion(*numbers) {

    companion object {

        @JvmField
        val NONE: Version? = null

        @JvmField
        val CURRENT = Version(1, 0, 7)

        init {
            Version()
        }

        @JvmStatic
        fun readFrom(stream: InputStream): Version {
            val ds = DataInputStream(stream)
            // The stream holds an int count and then that many ints: 3, 1, 0, 7 gives Version(1,
            // 0, 7), and a count of 0 or less gives Version() with no numbers.
            val size = ds.readInt()
            val ints = (1..size).map {
                ds.readInt()
            }.toIntArray()
            return Version(*ints)
        }

    }

}
