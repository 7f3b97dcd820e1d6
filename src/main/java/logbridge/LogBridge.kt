package logbridge

/**
 * Holds the sink that bridged log lines go to (set by the start once the appenders exist).
 */
object LogBridge {
    @JvmStatic
    @Volatile
    var sink: LogSink? = null
}
