/*
 * Action that sends one tagged message to every appender, skipping isLoggable, and returns its
 * length.
 */
package app.blog

internal class LogNotifyAction(
    val logger: BLogger,
    val message: String?,
    val tag: String
) : () -> Int {

    override fun invoke(): Int {
        val msg = message.toString()
        for (listener in logger.listeners) {
            listener.logMessage(tag, msg)
        }
        return msg.length
    }

}
