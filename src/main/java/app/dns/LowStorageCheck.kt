package app.dns

import app.storage.StorageStats
import java.util.concurrent.Callable

/**
 * The splash's storage check: 2 when the data volume's available bytes are at or under Android's
 * low-storage mark (10 % of the volume, at most 500 MB), else 0; 0 too when the volume can't be read.
 */
object LowStorageCheck : Callable<Int> {
    override fun call(): Int {
        val stat = StorageStats().apply { ensureInitialized() }.dataStat ?: return 0
        val lowBytes = minOf(stat.totalBytes / 10, 500L * 1024 * 1024)
        return if (stat.availableBytes <= lowBytes) 2 else 0
    }
}
