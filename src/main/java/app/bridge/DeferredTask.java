package app.bridge;

import android.app.Application;

import app.cache.FileCacheUtils;
import app.context.AppContext;
import app.util.ui.CacheCleaner;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Runs one job chosen by the constructor; mode records which one.
 */
public final class DeferredTask implements Callable {
    public final int mode;
    public final Object payload;

    public DeferredTask(final Function0 block) {
        this.mode = 1;
        this.payload = block;
    }

    public DeferredTask(final fj.h_2 source) {
        this.mode = 2;
        this.payload = source;
    }

    public DeferredTask(final ph.c_2 app) {
        this.mode = 3;
        this.payload = app;
    }

    public DeferredTask(final ImageCache cache) {
        this.mode = 0;
        this.payload = cache;
    }

    public DeferredTask(final dl.g_2 plugin) {
        this.mode = 4;
        this.payload = plugin;
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException {
        switch (mode) {
            // Used for mode 4. It blocks on the Crashlytics check, so it must not run on the main
            // thread.
            default: {
                final dl.g_2 plugin = (dl.g_2)this.payload;
                Objects.requireNonNull(plugin);
                final boolean booleanValue = Tasks.await(FirebaseCrashlytics.getInstance().checkForUnsentReports()).booleanValue();
                return new dl.c_2(plugin, booleanValue);
            }
            case 0: {
                final ImageCache cache = (ImageCache)this.payload;
                Intrinsics.checkNotNullParameter(cache, "this$0");
                // A size limit of 0 skips clearing; either way the result is Unit.
                if (cache.sizeLimit != 0.0f) {
                    CacheCleaner.clearImageCache();
                    final Application application = AppContext.getApplication();
                    if (application != null) {
                        // A failure to delete the external "fimg.v1" cache is ignored.
                        try {
                            FileCacheUtils.delete(new File(application.getExternalCacheDir(), "fimg.v1"));
                        }
                        catch (Exception ex) {}
                    }
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            }
            case 1: {
                final Function0 block = (Function0)this.payload;
                Intrinsics.checkNotNullParameter(block, "$block");
                // Returns whatever the block returns.
                return block.invoke();
            }
            case 2: {
                return ((fj.h_2)this.payload).c();
            }
            case 3: {
                return FlutterFirebasePluginRegistry.a((ph.c_2)this.payload);
            }
        }
    }
}
