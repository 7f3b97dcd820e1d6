package app.logging

/**
 * A logger bound to one tag; the message may be given as a function that builds it.
 */
interface TagLogger {
    fun d(t: Throwable?, message: String)
    fun e(t: Throwable?, message: String)
    fun e(t: Throwable?, message: () -> String)
}
