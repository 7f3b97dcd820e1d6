/*
 * A generic lookup that returns a value of type T for a key, or null.
 */
package app.route

interface ValueLookup<T> {
    fun resolve(key: String): T?
}
