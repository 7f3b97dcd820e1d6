package executors

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The app's shared background pool: threads are made on demand and end after 60 s idle. */
object ExecutorProvider {

    private val threadCount = AtomicInteger()

    private val pool: ExecutorService by lazy {
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), ThreadFactory {
            Thread(it, "shared-pool-${threadCount.incrementAndGet()}").apply { isDaemon = true }
        })
    }

    @JvmStatic
    fun shared(): ExecutorService = pool

    @JvmStatic
    fun get(): Executor = pool
}
