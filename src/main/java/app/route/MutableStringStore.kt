package app.route

/**
 * A [StringStore] that takes new pairs.
 */
interface MutableStringStore : StringStore {
    fun put(key: String, value: String): MutableStringStore
}
