package app.route

interface StringStore : HasAttributes {
    operator override fun contains(key: String): Boolean
    /**
     * lookup returns a non-null String, so absence cannot be null.
     */
    fun lookup(key: String): String
    override val isEmpty: Boolean
    val keys: Set<String>
}
