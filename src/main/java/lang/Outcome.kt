package lang

import java.io.Serializable

/**
 * Holds either a successful value of type [T] or a [Failure] wrapping a [Throwable].
 */
@JvmInline
value class Outcome<out T>(@PublishedApi internal val value: Any?) : Serializable {

    /**
     * Only a Failure yields an exception. A success whose value is a Throwable returns null.
     */
    fun exceptionOrNull(): Throwable? = when (value) {
        is Failure -> value.exception
        else -> null
    }

    class Failure internal constructor (
        @JvmField
        val exception: Throwable
    ) : Serializable {
        /**
         * Two failures are equal only when their wrapped exceptions are equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
