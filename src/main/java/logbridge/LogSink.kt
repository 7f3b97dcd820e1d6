package logbridge

/**
 * Receives the lines of the log bridge; the message is built only when the sink asks for it.
 */
interface LogSink {
    fun log(level: Int, th: Throwable?, tag: String?, messageSupplier: () -> Any?): Int
}
