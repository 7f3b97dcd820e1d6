/*
 * An Error type built from a message and an optional cause.
 */
package lang

class LazyInternalError : Error {
    public constructor(message: String?) : super(message)

    public constructor(message: String?, cause: Throwable?) : super(message, cause)
}
