/*
 * Measures how much space the two image caches take, as a Callable that can run off the calling
 * thread. call() adds the size of the fimg.v1 folder under the external cache directory to the
 * size of the BBComicImageCache folder under the internal cache directory, and returns the total
 * in megabytes as a Float. The handler passed in is only null-checked; the result depends on the
 * application's cache directories alone.
 */
package app.bridge;

import android.app.Application;

import app.cache.FileCacheUtils;
import app.context.AppContext;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Sums the image cache sizes (mode 0).
 */
public final class BackgroundTask implements Callable {
    public final Object payload;
    public final int mode;

    public BackgroundTask(final BridgeMethodHandler cache) {
        this.mode = 0;
        this.payload = cache;
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException {
        final int mode = this.mode;
        int cachedMegabytes = 0;
        switch (mode) {
            default: {
                // mode 0
                final BridgeMethodHandler cache = (BridgeMethodHandler)this.payload;
                Intrinsics.checkNotNullParameter(cache, "this$0");
                final Application application = AppContext.getApplication();
                Intrinsics.checkNotNull(application);
                final File externalCacheDir = application.getExternalCacheDir();
                // Sizes of both image caches in megabytes.
                final long externalSize = FileCacheUtils.sizeOf(new File(externalCacheDir, "fimg.v1"));
                final long unit = 1024;
                // Both divisions run in long arithmetic before the float conversion, so 3,670,016
                // bytes (3.5 MiB) gives 3.0, not 3.5.
                final float externalMegabytes = externalSize / unit / unit;
                // A failure while reading the internal cache is printed and leaves its share at 0,
                // so the external size is still returned.
                try {
                    final String path = AppContext.getApplication().getCacheDir().getPath();
                    final File dir = new File(path, "BBComicImageCache");
                    if (dir.exists()) {
                        cachedMegabytes = (int)(FileCacheUtils.sizeOf(dir) / 1024L / 1024L);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return externalMegabytes + cachedMegabytes;
            }
        }
    }
}
