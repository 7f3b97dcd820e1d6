/*
 * Lazily captures file-system statistics for the data directory and the external storage
 * directory. ensureInitialized resolves both directories and fills the StatFs fields once, under a
 * lock. refreshStats re-reads them, reusing existing StatFs objects, and stamps lastUpdateTime.
 */
package app.storage;

import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import app.util.StorageUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StorageStats {

    /**
     * Two minutes, which is 120000 ms.
     */
    final static public long refreshInterval = TimeUnit.MINUTES.toMillis(2);

    public static StorageStats instance = null;

    public volatile boolean initialized = false;

    public volatile File dataDirectory;
    public volatile File externalDirectory;

    public volatile StatFs dataStat = null;
    public volatile StatFs externalStat = null;

    public final Lock lock = new ReentrantLock();
    public long lastUpdateTime;

    public final void refreshStats() {
        dataStat = createStat(dataStat, dataDirectory);
        externalStat = createStat(externalStat, externalDirectory);
        // uptimeMillis does not advance during deep sleep, so intervals measured against this
        // value exclude it.
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    public final StatFs createStat(StatFs stat, File file) {
        // A missing directory yields null, and so does a path that StatFs rejects with
        // IllegalArgumentException.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            if (stat == null)
                stat = new StatFs(file.getAbsolutePath());
            else
                stat.restat(file.getAbsolutePath());
        } catch (IllegalArgumentException ex) {
            stat = null;
        } catch (Throwable t) {
            StorageUtils.rethrowUnchecked(t);
            // Reached only if rethrowUnchecked returns, so after an unexpected throwable this
            // method never completes normally.
            throw new RuntimeException(t);
        }
        return stat;
    }

    public final void ensureInitialized() {
        if (!initialized) {
            lock.lock();
            try {
                // Rechecked under the lock so that concurrent first callers initialize only once.
                if (!initialized) {
                    dataDirectory = Environment.getDataDirectory();
                    externalDirectory = Environment.getExternalStorageDirectory();
                    refreshStats();
                    initialized = true;
                }
            } finally {
                lock.unlock();
            }
        }
    }
}
