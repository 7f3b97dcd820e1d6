package app.logging

/**
 * A logger bound to one tag; the message may be given as a function that builds it.
 */
interface TagLogger {
    fun d(t: Throwable?, message: String)
    fun e(t: Throwable?, message: String)
    fun e(t: Throwable?, message: () -> String)
    fun v(message: String)
    fun info(message: String)
    fun log(message: () -> String)
    fun warn(t: Throwable?, message: String)
    fun error(t: Throwable?, message: String)
}
