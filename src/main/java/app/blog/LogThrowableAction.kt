/*
 * Action sending a lazily built message and throwable to appenders accepting the level and tag.
 */
package app.blog

internal class LogThrowableAction(
    val logger: BLogger,
    val messageSupplier: () -> Any?,
    val level: Int,
    val tag: String?,
    val throwable: Throwable?
) : () -> Int {
    override fun invoke(): Int {
        val message by lazy {
            messageSupplier().toString()
        }
        for (listener in logger.listeners) {
            if (listener.isLoggable(level, tag)) {
                listener.logThrowable(level, tag, message, throwable)
            }
        }
        // Reading the length here calls the supplier even when no appender accepted the record.
        return message.length
    }
}
