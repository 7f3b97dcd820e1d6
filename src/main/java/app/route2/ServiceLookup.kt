/*
 * Looks up a service by class and name; the result may be null.
 */
package app.route2

interface ServiceLookup {

    fun <T : Any> getService(clazz: Class<T>, name: String): T?
}
