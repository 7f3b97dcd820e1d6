package app.log

/**
 * A log store that can be flushed to its files and cleared (LogCache).
 */
interface LogSink {
    fun flush()
    fun clear()
}
