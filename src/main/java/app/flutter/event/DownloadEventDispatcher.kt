/*
 * When invoked, sends one payload map to every sink currently in DownloadEventReaderPlugin.sinks.
 */
package app.flutter.event

internal class DownloadEventDispatcher(private val payload: Map<String, Any>) : () -> Unit {
    override fun invoke() {
        val sink = DownloadEventReaderPlugin.sinks
        if (sink.isNotEmpty()) {
            sink.forEach { s -> s.success(payload) }
        }
    }
}
