/*
 * Runs one of two jobs as a Callable, chosen by the constructor used. The handler constructor
 * (mode 0) clears the image caches: it calls CacheCleaner.clearImageCache() and then deletes the
 * fimg.v1 folder under the external cache directory. The Function0 constructor (mode 1) runs the
 * given block and returns whatever the block returns.
 */
package app.bridge;

import android.app.Application;

import app.cache.FileCacheUtils;
import app.context.AppContext;
import app.util.ui.CacheCleaner;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class DeferredTask implements Callable {
    public final int mode;
    public final Object payload;

    public DeferredTask(final Function0 block) {
        this.mode = 1;
        this.payload = block;
    }

    public DeferredTask(final BridgeMethodHandler cache) {
        this.mode = 0;
        this.payload = cache;
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException {
        switch (mode) {
            case 0: {
                final BridgeMethodHandler cache = (BridgeMethodHandler)this.payload;
                Intrinsics.checkNotNullParameter(cache, "this$0");
                // A cached size of 0 (nothing measured yet, or an empty cache) skips clearing; either way the
                // result is Unit.
                if (cache.cacheSizeMb != 0.0f) {
                    CacheCleaner.clearImageCache();
                    // Without an application the external folder is left alone. A failure while
                    // deleting it is swallowed, so the task still completes with Unit.
                    final Application application = AppContext.getApplication();
                    if (application != null) {
                        try {
                            FileCacheUtils.delete(new File(application.getExternalCacheDir(), "fimg.v1"));
                        }
                        catch (Exception ex) {}
                    }
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            }
            default: {
                // mode 1
                final Function0 block = (Function0)this.payload;
                Intrinsics.checkNotNullParameter(block, "$block");
                // Any exception thrown by the block propagates out of call().
                return block.invoke();
            }
        }
    }
}
