package app.netcheck;

import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.dns.NetReachableWatchDog;
import app.dns.ReachableCacheEntry;
import app.log2.Logger2;
import kotlin.jvm.functions.Function1;

/**
 * Probes one URL for NetReachableWatchDog, answers the callbacks waiting for it, caches the result
 * and starts the next URL that waits.
 */
public final class ReachabilityCheckTask implements Runnable {

    private final String url;

    public ReachabilityCheckTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        String url = this.url;
        int attempt = 0;
        HttpURLConnection connection = null;
        boolean reachable;
        // Only a failed connection is retried; any response code ends the loop.
        while (true) {
            // At most two connection attempts: attempt 0 fails and becomes 1, then 1 fails and
            // becomes 2, and the result is unreachable.
            if (attempt >= 2) {
                reachable = false;
                break;
            }
            try {
                // Closes the connection left by a failed attempt before a new one is opened.
                if (connection != null) {
                    connection.disconnect();
                }
                Logger2.info("NetReachableWatchDog", " connect " + attempt + " times for " + url);
                NetReachableWatchDog.currentUrl = url;
                HttpURLConnection opened = (HttpURLConnection) new URL(url).openConnection();
                if (opened == null) {
                    connection = null;
                } else {
                    // Each attempt waits up to 10 s to connect and up to 10 s to read.
                    opened.setConnectTimeout(10000);
                    opened.setReadTimeout(10000);
                    connection = opened;
                }
                int responseCode = connection.getResponseCode();
                Logger2.info("NetReachableWatchDog",
                        "isNetReachable counts: " + attempt + " state: " + responseCode);
                // Only HTTP 200 counts as reachable; any other code still ends the loop.
                reachable = responseCode == 200;
                break;
            } catch (Exception e) {
                attempt++;
                Logger2.warn("NetReachableWatchDog", url + " not reachable\uff0ctry connect " + attempt + " times");
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        Logger2.info("NetReachableWatchDog", url + " final result, reachable: " + reachable);
        ReentrantReadWriteLock rwLock = NetReachableWatchDog.lock;
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        // Read holds of this thread are released before taking the write lock and restored afterwards.
        int readHoldCount = rwLock.getWriteHoldCount() == 0 ? rwLock.getReadHoldCount() : 0;
        // A ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so writeLock.lock()
        // would block forever while this thread held read locks. If the thread already holds the
        // write lock, nothing is released, because the write lock is reentrant.
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        writeLock.lock();
        try {
            // Callbacks for this URL run while the write lock is held; a missing list means there
            // are no callbacks.
            List<Function1<Boolean, ?>> callbacks = (List) NetReachableWatchDog.getPendingCallbacks().get(url);
            for (Function1<Boolean, ?> callback
                    : callbacks == null ? new ArrayList<Function1<Boolean, ?>>() : callbacks) {
                callback.invoke(reachable);
            }
            // The cached result expires 10 s later on the elapsed-realtime clock.
            NetReachableWatchDog.getResults()
                    .put(url, new ReachableCacheEntry(reachable, SystemClock.elapsedRealtime() + 10000));
            // The URL is removed before checking for other pending URLs, so it is not checked again.
            NetReachableWatchDog.getPendingCallbacks().remove(url);
            NetReachableWatchDog.checking.set(false);
            NetReachableWatchDog.currentUrl = null;
            // URLs queued while this check ran are started here.
            if (!NetReachableWatchDog.getPendingCallbacks().isEmpty()) {
                NetReachableWatchDog.startChecks(
                        new ArrayList<>(NetReachableWatchDog.getPendingCallbacks().keySet()));
            }
        } finally {
            // Read holds are taken back before the write lock is released, which the lock permits as
            // a downgrade.
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }
}
