package app.route

/**
 * Makes an instance of a class that no service provides (an interceptor, a launcher).
 */
interface MissFactory {
    fun create(clazz: Class<*>): Any?

    /**
     * Calls the class's constructor without arguments.
     */
    object Default : MissFactory {
        override fun create(clazz: Class<*>): Any? =
            clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }
}
