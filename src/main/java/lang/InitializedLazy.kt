package lang

import java.io.Serializable

/**
 * A [Lazy] that simply holds a value provided in the constructor.
 *
 * @param value The initialized value.
 */
class InitializedLazy<out T>(override val value: T) : Lazy<T>, Serializable {
    override fun isInitialized(): Boolean = true

    /**
     * Delegates to the value's toString, so a null value prints as "null".
     */
    override fun toString(): String = value.toString()
}
