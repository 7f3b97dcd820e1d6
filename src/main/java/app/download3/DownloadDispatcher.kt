package app.download3

import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** Runs enqueued download tasks; enqueue returns the task's sequence number. */
internal interface DownloadDispatcher {
    fun enqueue(task: DownloadTask): Int
}

/** Runs each task's DownloadWorker on a small pool of background threads. */
internal object DefaultDownloadDispatcher : DownloadDispatcher {
    private val sequence = AtomicInteger()
    private val executor = Executors.newFixedThreadPool(3)

    override fun enqueue(task: DownloadTask): Int {
        executor.execute(DownloadWorker(task))
        return sequence.incrementAndGet()
    }
}
