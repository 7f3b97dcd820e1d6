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

    val lock = ReentrantReadWriteLock(true)
    val listenerMap by lazy {
        HashMap<String, MutableList<(Boolean) -> Unit>>()
    }
    val reachableCache by lazy {
        HashMap<String, ReachableCacheEntry>()
    }
    val updating = AtomicBoolean(false)
    var host: String? = null

    @MainThread
    fun checkReachable(host: String, callback: (Boolean) -> Unit) {
        // An empty host is answered false at once, with no cache entry and no probe.
        if (host.isEmpty()) {
            callback.invoke(false)
            return
        }
        // The write lock is taken even for a cache hit, because an expired entry is removed and
        // the listener list is changed under the same lock.
        lock.write {
            if (reachableCache.containsKey(host)) {
                val entry = reachableCache[host]!!
                if (SystemClock.elapsedRealtime() < entry.expireTime) {
                    Logger2.debug("NetReachableWatchDog", "cache shot ! reachable:${entry.reachable}")
                    callback.invoke(entry.reachable)
                    return
                } else {
                    reachableCache.remove(host)
                }
            }
            var list = listenerMap[host]
            if (list == null) {
                list = ArrayList()
            }
            // The callback waits in listenerMap under its host until something drains that list.
            list.add(callback)
            listenerMap[host] = list
            startUpdate(host)
        }
    }


    fun startUpdate(s: String) {
        // Only one probe runs at a time for all hosts. A host requested while a probe is running
        // is queued but gets no probe of its own here.
        if (updating.get()) {
            Logger2.debug("NetReachableWatchDog", "update task for $host already exec")
            return
        }
        updating.set(true)
        MainThreadExecutor.post(2, ReachabilityCheckTask(s))
    }
}
