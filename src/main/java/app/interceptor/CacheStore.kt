/*
 * Contract for a typed stored value, read with a key and default, and updated from raw strings.
 */
package app.interceptor

interface CacheStore<T> {
    val version: Long
    fun getOrPut(key: String, defaultValue: T? = null): T
    fun getCachedKey(): String
    fun setCachedValue(value: String?)
}
