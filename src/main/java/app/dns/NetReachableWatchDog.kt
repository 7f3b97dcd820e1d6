/*
 * Answers per-host reachability questions on the main thread. A cached result that has not expired
 * answers the caller at once; otherwise the callback is queued under its host and a
 * ReachabilityCheckTask is posted. The checking flag allows only one check at a time across all
 * hosts. Both maps are read and changed under the write lock in checkReachable.
 */
package app.dns

import android.os.SystemClock
import androidx.annotation.MainThread
import app.executor.MainThreadExecutor
import app.log2.Logger2
import app.netcheck.ReachabilityCheckTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.write

/**
 * 网络可达性检测
 * 通过本地缓存避免大量重复请求
 */
object NetReachableWatchDog {

    @JvmField
    val lock = ReentrantReadWriteLock(true)
    @get:JvmStatic
    val pendingCallbacks by lazy {
        HashMap<String, MutableList<(Boolean) -> Unit>>()
    }
    @get:JvmStatic
    val results by lazy {
        HashMap<String, ReachableCacheEntry>()
    }
    /**
     * While this is true, startUpdate posts nothing, so requests for other hosts only add their
     * callbacks to the queue.
     */
    @JvmField
    val checking = AtomicBoolean(false)
    @JvmField
    var currentUrl: String? = null

    @MainThread
    fun checkReachable(host: String, callback: (Boolean) -> Unit) {
        // An empty host gets false straight away, with no cache lookup and nothing queued.
        if (host.isEmpty()) {
            callback.invoke(false)
            return
        }
        lock.write {
            if (results.containsKey(host)) {
                val entry = results[host]!!
                // The comparison uses elapsedRealtime, the same clock as expireTime; an expired
                // entry is dropped and a new check is queued.
                if (SystemClock.elapsedRealtime() < entry.expireTime) {
                    Logger2.debug("NetReachableWatchDog", "cache shot ! reachable:${entry.reachable}")
                    callback.invoke(entry.reachable)
                    return
                } else {
                    results.remove(host)
                }
            }
            var list = pendingCallbacks[host]
            if (list == null) {
                list = ArrayList()
            }
            // The callback waits in pendingCallbacks under its host until something drains that list.
            list.add(callback)
            pendingCallbacks[host] = list
            startUpdate(host)
        }
    }


    fun startUpdate(s: String) {
        // This is a single global gate, not one per host: while one host is being checked, a
        // different host's request starts no check of its own.
        if (checking.get()) {
            Logger2.debug("NetReachableWatchDog", "update task for $currentUrl already exec")
            return
        }
        checking.set(true)
        MainThreadExecutor.post(2, ReachabilityCheckTask(s))
    }

    /** Starts the next check of the URLs still waiting, once the previous probe has ended. */
    @JvmStatic
    fun startChecks(urls: List<String>) {
        // An empty list does nothing; only the first URL is started, and only if checking is
        // already false.
        urls.firstOrNull()?.let { startUpdate(it) }
    }
}
