/*
 * Forwards each DownloadTask to a lazily created DefaultDownloadDispatcher, returning its result.
 */
package app.download3

internal object DownloadScheduler {
    private val dispatcher: DownloadDispatcher by lazy { DefaultDownloadDispatcher }

    fun enqueue(task: DownloadTask): Int = dispatcher.enqueue(task)
}
