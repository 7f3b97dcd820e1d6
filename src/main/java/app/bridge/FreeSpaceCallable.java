/*
 * Reports free storage as short human-readable text in decimal units, where 1 KB is 1000 bytes.
 * call() reads the usable space of the app's internal files directory when external storage is
 * emulated, and of the external storage root otherwise. It then steps down from GB to bytes until
 * a threshold fits, and shows at most one truncated decimal digit.
 */
package app.bridge;

import android.app.Application;
import android.os.Environment;

import app.context.AppContext;

import java.io.File;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

// Mode 0 formats the usable storage space as text; any other mode returns null.
public final class FreeSpaceCallable implements Callable {
    /**
     * Shared mode-0 instance, so callers need not build their own.
     */
    public static final FreeSpaceCallable storageSpace = new FreeSpaceCallable(0);

    public final int mode;

    public FreeSpaceCallable(final int value) {
        this.mode = value;
    }

    @Override
    public Object call() {
        switch (mode) {
            default:
                break;
            case 0:
                File file;
                if (Environment.isExternalStorageEmulated()) {
                    final Application application = AppContext.getApplication();
                    Intrinsics.checkNotNull(application);
                    file = application.getFilesDir();
                } else {
                    file = Environment.getExternalStorageDirectory();
                }
                // If reading the space throws, the value stays 0 and formats as "0B".
                long freeSpace = 0L;
                try {
                    freeSpace = file.getUsableSpace();
                } catch (Exception ignored) {
                }
                final StringBuilder sb = new StringBuilder();
                // The fraction keeps one decimal digit of the chosen unit.
                if (freeSpace >= 1000000000L) {
                    // The hundreds of megabytes become the tenths digit, truncated. For example,
                    // 2,345,000,000 bytes gives 2 with fraction 3, so "2.3GB". A zero tenth is
                    // dropped, so 5,040,000,000 bytes reads "5GB".
                    final long gigabyteFraction = freeSpace % 1000000000L / 1000000L / 100L;
                    sb.append(String.valueOf(freeSpace / 1000000000L));
                    if (gigabyteFraction != 0L) {
                        sb.append(".");
                        sb.append(String.valueOf(gigabyteFraction));
                    }
                    sb.append("GB");
                } else if (freeSpace >= 100000000) {
                    sb.append(String.valueOf(freeSpace / 1000000L));
                    sb.append("MB");
                } else if (freeSpace >= 1000000) {
                    // This is the same scheme one unit lower: 1,250,000 bytes gives 1 with
                    // fraction 2, so "1.2MB".
                    final long megabyteFraction = freeSpace % 1000000L / 1000L / 100L;
                    sb.append(String.valueOf(freeSpace / 1000000L));
                    if (megabyteFraction != 0L) {
                        sb.append(".");
                        sb.append(String.valueOf(megabyteFraction));
                    }
                    sb.append("MB");
                } else if (freeSpace >= 100000) {
                    sb.append(String.valueOf(freeSpace / 1000L));
                    sb.append("KB");
                } else if (freeSpace >= 1000) {
                    // The remainder is already in bytes, so a single division by 100 gives the
                    // tenths: 1,560 bytes reads "1.5KB".
                    final long kilobyteFraction = freeSpace % 1000L / 100L;
                    sb.append(String.valueOf(freeSpace / 1000L));
                    if (kilobyteFraction != 0L) {
                        sb.append(".");
                        sb.append(String.valueOf(kilobyteFraction));
                    }
                    sb.append("KB");
                } else {
                    sb.append(String.valueOf(freeSpace));
                    sb.append("B");
                }
                return sb.toString();
        }
        return null;
    }
}
