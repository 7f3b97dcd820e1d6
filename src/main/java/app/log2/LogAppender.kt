/*
 * Log sink contract: priority-and-tag filtering, logging with a throwable, and plain tagged
 * messages.
 */
package app.log2

interface LogAppender {
    fun isLoggable(priority: Int, tag: String?): Boolean
    fun logThrowable(priority: Int, tag: String?, message: String?, t: Throwable?)
    fun logMessage(tag: String?, message: String?)
}
