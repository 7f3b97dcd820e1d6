/*
 * Creates non-daemon, maximum-priority threads named from a shared prefix and a per-factory
 * counter.
 */
package app.blog

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class BLogThreadFactory(val namePrefix: String) : ThreadFactory {

    private val counter = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        return Thread(r).apply {
            name = StringBuilder().apply {
                append("BLog-")
                append(namePrefix)
                append('-')
                // The atomic counter starts at 1, so prefix "io" gives "BLog-io-1", then
                // "BLog-io-2", even under concurrent calls.
                append(counter.getAndIncrement())
            }.toString()

            priority = Thread.MAX_PRIORITY
            isDaemon = false
        }
    }
}
