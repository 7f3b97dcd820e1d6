/*
 * A closeable store that returns all entries or one value with a fallback.
 */
package app.mapbuffer

import java.io.Closeable

interface KeyValueStore : Closeable {
    fun getAll(): Map<String, *>

    fun <T> getWithDefault(key: String?, default: T?): T?
}
