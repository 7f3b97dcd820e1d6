package app.bridge;

import android.app.Application;

import app.cache.FileCacheUtils;
import app.context.AppContext;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Runs one job chosen by the constructor: 0 sums the image cache sizes, 1 collects a result for
 * every Firebase app, and the default awaits a messaging token.
 */
public final class BackgroundTask implements Callable {
    public final Object payload;
    public final int mode;

    public BackgroundTask(final ImageCache cache) {
        this.mode = 0;
        this.payload = cache;
    }

    public BackgroundTask(final cl.e_2 plugin) {
        this.mode = 1;
        this.payload = plugin;
    }

    public BackgroundTask(final fl.h_2 plugin) {
        this.mode = 2;
        this.payload = plugin;
    }

    @Override
    public Object call() throws InterruptedException, ExecutionException {
        final int mode = this.mode;
        int cachedMegabytes = 0;
        switch (mode) {
            // Tasks.await blocks and throws when called on the main thread, so this must run on a
            // worker thread.
            default: {
                final fl.h_2 plugin = (fl.h_2)this.payload;
                final int version = fl.h_2.x;
                Objects.requireNonNull(plugin);
                return new fl.f_2(plugin, (String)Tasks.await(FirebaseMessaging.getInstance().getToken()));
            }
            case 1: {
                final cl.e_2 host = (cl.e_2)this.payload;
                // The first call only sets host.v; later calls first wait for Firebase core to
                // reinitialize.
                if (!host.v) {
                    host.v = true;
                }
                else {
                    Tasks.await(FlutterFirebasePluginRegistry.didReinitializeFirebaseCore());
                }
                ArrayList list;
                // The apps are copied under the lock, so the awaits below run without holding it.
                synchronized (ph.c_2.j) {
                    final Collection collection = ((q.a_2)ph.c_2.l).values();
                    list = new ArrayList(collection);
                }
                final ArrayList<Object> list2 = new ArrayList<Object>(list.size());
                // Each app is awaited in turn, so the results keep the copied order.
                for (final ph.c_2 app : (ArrayList<ph.c_2>)list) {
                    list2.add(Tasks.await(Tasks.call(FlutterFirebasePlugin.cachedThreadPool, new cl.d_2(app, 0))));
                }
                return list2;
            }
            case 0: {
                final ImageCache cache = (ImageCache)this.payload;
                Intrinsics.checkNotNullParameter(cache, "this$0");
                final Application application = AppContext.getApplication();
                Intrinsics.checkNotNull(application);
                final File externalCacheDir = application.getExternalCacheDir();
                // Sizes of both image caches in megabytes.
                final long externalSize = FileCacheUtils.sizeOf(new File(externalCacheDir, "fimg.v1"));
                // Units here are binary (1024), unlike the decimal units in FreeSpaceCallable.
                final long unit = 1024;
                // The division is done on integers before the float conversion, so 5,767,168 bytes
                // (5.5 MiB) counts as 5.
                final float externalMegabytes = externalSize / unit / unit;
                try {
                    final String path = AppContext.getApplication().getCacheDir().getPath();
                    final File dir = new File(path, "BBComicImageCache");
                    if (dir.exists()) {
                        // A missing directory or a failure while sizing it counts as 0 MB.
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
