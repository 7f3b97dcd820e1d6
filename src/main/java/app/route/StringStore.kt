package app.route

interface StringStore : HasAttributes {
    operator fun contains(key: String): Boolean
    /**
     * The value under key, or null when absent.
     */
    fun lookup(key: String): String?
    fun isEmpty(): Boolean
    fun keys(): Set<String>
}
