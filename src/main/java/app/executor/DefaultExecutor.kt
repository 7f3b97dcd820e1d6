package app.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

private val threadCount = AtomicInteger()

/**
 * The router's shared executor: registration, table merging and module lifecycle run on it.
 */
val defaultExecutor: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "BLRouter-" + threadCount.incrementAndGet()).apply { isDaemon = true }
}
