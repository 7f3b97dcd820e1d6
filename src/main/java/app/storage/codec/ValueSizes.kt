/*
 * Predicts the encoded byte size of values, matching the writer classes' layout of one tag byte,
 * an optional varint count or length, then the payload. valueSize dispatches on runtime type and
 * recurses through mapSize, setSize and objectArraySize for nested containers. kvPairSize totals
 * whole key/value entries of a snapshot. TAG is the shared logger.
 */
package app.storage.codec

import app.kvstore.LazyValue
import app.logging.DefaultLogger
import app.logging.TagLogger
import app.util.MiscUtils

/**
 * Encoded sizes of keys and values in the store file, and its logger.
 */
object ValueSizes {

    @JvmField
    val TAG: TagLogger = DefaultLogger.Tagged("BLKV", "BLKV")

    @JvmStatic
    fun kvPairSize(snapshot: Map<String, LazyValue>): Int {
        // Each entry adds a varint key length, the UTF-8 key bytes, a varint value length and the
        // value itself. For example, key "ab" with an Int value gives (1+2) + (1+5) = 9.
        var size: Int = 0
        for (entry in snapshot.entries) {
            val keyLen = MiscUtils.utf8Size(entry.key)
            val keyPrefix = varintSize(keyLen) + keyLen
            // Reads each LazyValue's value so that its runtime type decides the size.
            val valLen = valueSize(entry.value.value)
            val valPrefix = varintSize(valLen) + valLen
            size += keyPrefix + valPrefix
        }
        return size
    }

    @JvmStatic
    fun valueSize(value: Any?): Int {
        // Null costs only a tag byte. Fixed types cost a tag byte plus their width, so Int is 1+4
        // = 5 and Long is 1+8 = 9. Any unlisted type throws IllegalArgumentException naming its
        // class.
        return when (value) {
            null -> 1
            is String -> {
                val utf8Len = MiscUtils.utf8Size(value).toInt()
                // For example, "abc" has 3 UTF-8 bytes, giving 1 + 3 + 1 = 5.
                1 + utf8Len + varintSize(utf8Len)
            }
            is Int -> 5
            is Boolean -> 2
            is Byte -> 2
            is Short -> 3
            is Long -> 9
            is Float -> 5
            is Double -> 9
            is Char -> 3
            is IntArray -> {
                val len = value.size
                // Primitive arrays cost a tag byte, a varint count and count times the element
                // width, so an IntArray of 200 gives 1 + 800 + 2 = 803.
                1 + len * 4 + varintSize(len)
            }
            is ByteArray -> {
                val len = value.size
                1 + len + varintSize(len)
            }
            is BooleanArray -> {
                val len = value.size
                1 + len + varintSize(len)
            }
            is LongArray -> {
                val len = value.size
                1 + len * 8 + varintSize(len)
            }
            is ShortArray -> {
                val len = value.size
                1 + len * 2 + varintSize(len)
            }
            is FloatArray -> {
                val len = value.size
                1 + len * 4 + varintSize(len)
            }
            is DoubleArray -> {
                val len = value.size
                1 + len * 8 + varintSize(len)
            }
            is CharArray -> {
                val len = value.size
                1 + len * 2 + varintSize(len)
            }
            is Array<*> -> {
                // The choice follows the runtime component type: only a real String[] takes the
                // string-array layout, while an Array<Any> holding strings is sized element by
                // element, each with its tag.
                if (value.javaClass.componentType == String::class.java) {
                    stringArraySize(value as Array<String>)
                } else {
                    objectArraySize(value)
                }
            }
            is Set<*> -> setSize(value)
            is Map<*, *> -> mapSize(value)
            else -> throw IllegalArgumentException("Unsupported type: ${value::class.java.name}")
        }
    }

    @JvmStatic
    fun mapSize(map: Map<*, *>): Int {
        // A tag byte and a varint entry count come first, then each key and value is sized with
        // its own tag, so an empty map is 2 bytes.
        var total: Int = 1 + varintSize(map.size)
        for (entry in map.entries) {
            total += valueSize(entry.key) + valueSize(entry.value)
        }
        return total
    }

    @JvmStatic
    fun setSize(set: Set<*>): Int {
        var total: Int = 1 + varintSize(set.size)
        for (element in set) {
            total += valueSize(element)
        }
        return total
    }

    @JvmStatic
    fun objectArraySize(array: Array<*>): Int {
        var total: Int = 1 + varintSize(array.size)
        for (element in array) {
            total += valueSize(element)
        }
        return total
    }

    @JvmStatic
    fun stringArraySize(array: Array<String>): Int {
        var total: Int = 1 + varintSize(array.size)
        // String-array elements carry no tag byte, only a varint length and their UTF-8 bytes.
        for (element in array) {
            val utf8Len = MiscUtils.utf8Size(element)
            total += varintSize(utf8Len) + utf8Len
        }
        return total
    }

    @JvmStatic
    fun varintSize(value: Int): Int {
        // Each mask tests for set bits above 7, 14, 21 or 28 bits. For example 300 fails the first
        // test and passes the second, giving 2. Negative values always give 5 because the sign bit
        // is set.
        return when {
            value and -0x80 == 0 -> 1
            value and -0x4000 == 0 -> 2
            value and -0x200000 == 0 -> 3
            value and -0x10000000 == 0 -> 4
            else -> 5
        }
    }
}
