/*
 * Collects static helpers: gzip compression of byte arrays, precondition checks that throw
 * standard exceptions, %s template formatting, accessors for process-wide singletons, and small
 * value mappings. The key-value store factories keep caches of weak references keyed by file or
 * path, each read and filled under a lock. Repeated calls for the same file therefore return the
 * same live instance until it is garbage collected. The file-based preference factory registers a
 * change receiver while no context is stored yet, then stores the application context for later
 * calls. The Foundation accessors need Foundation.instance to be set first.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context.AppContext;
import app.engine.PluginBinding;
import kotlin.jvm.functions.Function0;
import app.kvstore.KeyValueStore;
import app.mapbuffer.MappedBuffer;
import app.mapbuffer.ChangeBroadcaster;
import app.mapbuffer.SharedKeyValueStore;
import app.prefs.BatchedSharedPreferences;
import app.prefs.PrefsChangeBroadcaster;
import app.prefs.PrefsFactory;
import app.prefs.PrefsRegistry;
import app.rpc.RpcEnvelope;
import app.runtime.AppInfoSource;
import app.runtime.Foundation;
import app.tunnel.TunnelInfo;
import app.prinetia.PrinetiaRegistry;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.jvm.functions.Function3;


public class WireFormatUtil {

    /**
     * Copies the input through a 4096-byte buffer into a gzip stream backed by memory. An empty
     * array still yields a complete gzip member, with header and trailer but no content.
     */
    public static byte[] compressGzip(final byte[] data) throws IOException {
        ByteArrayInputStream in = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            in = new ByteArrayInputStream(data);
            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                gzipOutputStream.write(buffer, 0, n);
            }
            gzipOutputStream.flush();
            // finish() writes the deflate tail and the gzip trailer (CRC and size) into the byte
            // stream; without it toByteArray() would return a truncated, unreadable result.
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Reverses compressGzip by reading the inflated data in chunks of at most 4096 bytes until end
     * of stream. Input without a valid gzip header makes the GZIPInputStream constructor throw
     * IOException before anything is read.
     */
    public static byte[] decompressGzip(final byte[] data) throws IOException {
        ByteArrayInputStream in = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream out = null;
        try {
            in = new ByteArrayInputStream(data);
            gzipInputStream = new GZIPInputStream(in);
            byte[] buffer = new byte[4096];
            int offset = -1;
            out = new ByteArrayOutputStream();
            while ((offset = gzipInputStream.read(buffer, 0, 4096)) != -1) {
                out.write(buffer, 0, offset);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The guard methods below each throw at once when their condition fails and return normally
     * otherwise; the message variants pass the message through String.valueOf, so a null message
     * becomes the text "null".
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(
            boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Returns the reference itself, so the check can be used inline in an assignment or argument.
     */
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(
            boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Removes at most one trailing slash: "a/b/" becomes "a/b", "a//" becomes "a/", and "/"
     * becomes the empty string.
     */
    public static final String cleanPath(String $this$cleanPath) {
        Intrinsics.checkNotNullParameter($this$cleanPath, "$this$cleanPath");
        return $this$cleanPath.endsWith("/") ? StringsKt.removeSuffix($this$cleanPath, "/") : $this$cleanPath;
    }

    /**
     * Replaces each %s in order with the next argument, using String.valueOf semantics through
     * StringBuilder.append. For example, ("%s + %s", 1) gives "1 + %s", and ("x=%s", 1, 2) gives
     * "x=1 [2]".
     */
    public static String formatTemplate(
            String template,
            Object... args) {

        template = String.valueOf(template); // null -> "null"

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(
                template.length() + (16 * args.length));
        // templateStart marks the first character of the template not yet copied; after each match
        // it skips the two placeholder characters.
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Returns one shared store per absolute file path within the package, and builds a new one
     * only when none is cached or the cached one has been collected. On a cache hit,
     * openMultiProcessMode is ignored and the existing instance keeps its original mode.
     */
    public static final SharedKeyValueStore getBLSharedPreferences(Context context, File file, boolean openMultiProcessMode) {
        Intrinsics.checkNotNullParameter(context, "$this$getBLSharedPreferences");
        Intrinsics.checkNotNullParameter(file, "file");
                String absolutePath = file.getAbsolutePath();
        // The check and the store of PrefsRegistry.appContext happen under the class lock, so
        // concurrent first calls cannot register the change receiver twice.
        synchronized (PrefsRegistry.class) {
        Context appContext = PrefsRegistry.appContext;
        if (appContext != null) {
            context = appContext;
        } else {
            // The application context is preferred because it lives as long as the process, while
            // the given context could be an activity that the registry would otherwise hold on to.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            ChangeBroadcaster receiverHolder = PrefsRegistry.receiver;
            Function3<Context, String, ArrayList<String>, Unit> onKeysChanged = PrefsRegistry.INSTANCE.getOnKeysChanged();
            PrefsChangeBroadcaster broadcaster = (PrefsChangeBroadcaster) receiverHolder;
            Objects.requireNonNull(broadcaster);
            Intrinsics.checkNotNullParameter(onKeysChanged, "receiveCallBack");
            broadcaster.action = context.getPackageName() + ".permission.BLKV";
            // The broadcast action doubles as the required sender permission, so only senders
            // holding that package-specific permission reach the receiver; it forwards changed
            // keys to the registry's onKeysChanged callback.
            context.registerReceiver(new PrefsChangeBroadcaster.ChangeReceiver(onKeysChanged),
                    new IntentFilter(broadcaster.action), broadcaster.action, null);
            PrefsRegistry.appContext = context;
        }
        }
        Intrinsics.checkNotNullExpressionValue(absolutePath, "name");
        PrefsFactory block = new PrefsFactory(openMultiProcessMode, context, absolutePath, file);
        WeakReference packageReference;
        Map packageMap;
        // Two cache levels are used: package name to a per-package map, then absolute path to a
        // weak reference. The outer lock is released before the inner map is locked.
        HashMap $this$getOrPut$iv$iv = PrefsRegistry.cache;
        synchronized ($this$getOrPut$iv$iv) {
            String key$iv$iv = context.getPackageName();
            Intrinsics.checkNotNullExpressionValue(key$iv$iv, "context.packageName");
            Object value$iv$iv;
            if ((value$iv$iv = $this$getOrPut$iv$iv.get(key$iv$iv)) == null) {
                value$iv$iv = new HashMap();
                $this$getOrPut$iv$iv.put(key$iv$iv, value$iv$iv);
            }
            packageMap = (Map) value$iv$iv;
        }
        BatchedSharedPreferences preferences;
        synchronized (packageMap) {
            // A null map entry and a cleared weak reference are handled alike: the factory builds
            // a fresh store and overwrites the stale entry.
            if ((packageReference = (WeakReference) packageMap.get(absolutePath)) == null
                    || (preferences = (BatchedSharedPreferences) packageReference.get()) == null) {
                preferences = (BatchedSharedPreferences) block.invoke();
                packageMap.put(absolutePath, new WeakReference<>(preferences));
            }
        }

        return preferences;
    }

    /**
     * warmStart is a bit mask of defaults: bit 1 forces single-process mode and bit 2 replaces
     * pageSize with MappedBuffer.PAGE_SIZE. For example, warmStart 3 applies both and ignores the
     * passed values.
     */
    public static KeyValueStore toKvs(File file, boolean openMultiProcessMode, int pageSize, int warmStart) {
        if ((warmStart & 1) != 0) {
            openMultiProcessMode = false;
        }
        if ((warmStart & 2) != 0) {
            pageSize = MappedBuffer.PAGE_SIZE;
        }
        Intrinsics.checkNotNullParameter(file, "$this$toKvs");
        KeyValueStore store;
        // The instance map is keyed by File and holds weak references under the Companion lock, so
        // two threads asking for the same file get one store; on a hit the passed mode and page
        // size have no effect.
        synchronized (KeyValueStore.Companion) {
            Intrinsics.checkNotNullParameter(file, "file");
            HashMap $this$getOrPut$iv$iv = KeyValueStore.Companion.getInstances();
            WeakReference reference = (WeakReference) $this$getOrPut$iv$iv.get(file);
            if (reference == null
                    || (store = (KeyValueStore) reference.get()) == null) {
                store = new KeyValueStore(file, openMultiProcessMode, pageSize);
                $this$getOrPut$iv$iv.put(file, new WeakReference<>(store));
            }
        }
        return store;
    }

    /**
     * Resolves the name to a file in the app's private "blkv" directory (mode 0), then delegates
     * to the File overload. For example, "settings" becomes settings.blkv inside that directory.
     */
    public static final SharedKeyValueStore getBLSharedPreferences(Context $this$getBLSharedPreferences, String name, boolean insureOpenMultiProcessMode) {
        Intrinsics.checkNotNullParameter($this$getBLSharedPreferences, "$this$getBLSharedPreferences");
        Intrinsics.checkNotNullParameter(name, "name");
        File $this$toKvs$iv = $this$getBLSharedPreferences.getDir("blkv", 0);
        StringBuilder sb = new StringBuilder();
        // A name containing a path separator is rejected, so the file always stays directly inside
        // the directory.
        boolean bl = name.indexOf(File.separatorChar) < 0;
        if (!bl) {
            String string = "File " + name + " contains a path separator";
            throw new IllegalArgumentException(string);
        }
        return getBLSharedPreferences($this$getBLSharedPreferences, new File($this$toKvs$iv, sb.append(name).append(".blkv").toString()), insureOpenMultiProcessMode);
    }

    /**
     * Bit 2 of warmStart forces single-process mode before delegating to the name-based factory.
     */
    public static SharedKeyValueStore getBLSharedPreferencesWithDefaults(Context $this$getBLSharedPreferences, String name, boolean insureOpenMultiProcessMode, int pageSize, int warmStart) {
        if ((warmStart & 2) != 0) {
            insureOpenMultiProcessMode = false;
        }
        return getBLSharedPreferences($this$getBLSharedPreferences, name, insureOpenMultiProcessMode);
    }

    /**
     * Maps 0..5 to 1..6 by finding the entry one greater than the input. For example, 3 returns 4,
     * while -1 or 6 matches nothing and falls back to 1.
     */
    public static int toEnumValue(int $this$toEnumValue) {
        int[] entries$iv = new int[]{1, 2, 3, 4, 5, 6};
        for (int element$iv : entries$iv) {
            if (element$iv - 1 == $this$toEnumValue) {
                return element$iv;
            }
        }
        return 1;
    }

    /**
     * This accessor and the three that follow share one pattern: they read Foundation.instance and
     * throw IllegalArgumentException("Need Init Foundation") if it has not been set yet.
     */
    public final static Application getApplication() {
        Application app;
        Foundation foundation = Foundation.instance;
        if (foundation != null) {
            app = foundation.getApp();
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return app;
    }

    public final static AppInfoSource getFoundationConfig() {
        AppInfoSource appInfo;
        Foundation foundation = Foundation.instance;
        if (foundation != null) {
            appInfo = foundation.getAppInfo();
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return appInfo;
    }

    public final static Foundation.ErrorReporter getFoundationExtra() {
        Foundation.ErrorReporter configuration;
        Foundation foundation = Foundation.instance;
        if (foundation != null) {
            configuration = foundation.getConfiguration();
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return configuration;
    }

    public final static SharedPreferences getFoundationPreferences() {
        SharedPreferences preferences;
        Foundation foundation = Foundation.instance;
        if (foundation != null) {
            preferences = foundation.getPreferences();
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return preferences;
    }


    /**
     * Yields a TunnelInfo only when the object is an RpcEnvelope whose "rpc_tag" attribute holds
     * one; any other object, a missing attribute or a value of another type gives null.
     */
    public static final TunnelInfo getRpcTag(Object $this$rpcTag) {
        RpcEnvelope rpcEnvelope = $this$rpcTag instanceof RpcEnvelope ? (RpcEnvelope) $this$rpcTag : null;
        if (rpcEnvelope != null) {
            Object object;
            object = rpcEnvelope.attributes.get("rpc_tag");
            return object instanceof TunnelInfo ? (TunnelInfo) object : null;
        }
        return null;
    }


    /**
     * Both paths need AppContext to hold an application; Intrinsics.checkNotNull throws a
     * NullPointerException otherwise.
     */
    public static final SharedPreferences getSharedPreferences(String fileName) {
        SharedPreferences sharedPreferences;
        // A null or empty name selects PrinetiaHelper's preferences. Any other name opens that file
        // in private mode (0).
        if (TextUtils.isEmpty(fileName)) {
            Application application = AppContext.getApplication();
            Intrinsics.checkNotNull(application);
            sharedPreferences = PrinetiaRegistry.defaultPreferences(application);
        } else {
            Application application = AppContext.getApplication();
            Intrinsics.checkNotNull(application);
            sharedPreferences = application.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "{\n        BiliContext.ap\u2026ntext.MODE_PRIVATE)\n    }");
        }
        return sharedPreferences;
    }

   /**
    * Maps producer names to fixed ranks: memory-cache producers get 5, local and data fetchers 6,
    * encoded memory cache 4, disk cache 3 and network fetch 2. Unknown names fall back to 1, and a
    * null name throws before the switch.
    */
   public static int getProducerPriority(String producerName) {
      Objects.requireNonNull(producerName);
      switch (producerName) {
         case "BitmapMemoryCacheGetProducer":
         case "BitmapMemoryCacheProducer":
            return 5;
         case "LocalResourceFetchProducer":
         case "LocalFileFetchProducer":
         case "LocalAssetFetchProducer":
         case "DataFetchProducer":
         case "LocalContentUriThumbnailFetchProducer":
         case "LocalContentUriFetchProducer":
            return 6;
         case "EncodedMemoryCacheProducer":
            return 4;
         case "NetworkFetchProducer":
            return 2;
         case "DiskCacheProducer":
            return 3;
         default:
            return 1;
      }
   }

   /**
    * Presence is checked by the PluginBinding class, and the supplier is invoked only when no such
    * plugin is registered, so no instance is built otherwise.
    */
   public static final void registerPluginIfAbsent(io.flutter.embedding.engine.FlutterEngine $this$registerPluginIfAbsent, Function0<PluginBinding> pluginBinding) {
      if (!$this$registerPluginIfAbsent.getPlugins().has(PluginBinding.class)) {
         $this$registerPluginIfAbsent.getPlugins().add(pluginBinding.invoke());
      }
   }

   /**
    * Converts EXIF orientation codes to clockwise rotation: 6 is 90, 3 is 180 and 8 is 270. Normal
    * (1) and the mirrored codes return 0, so flips are not reflected in the result.
    */
   public static int exifOrientationToDegrees(int orientation) {
      switch (orientation) {
         case 6:
            return 90;
         case 3:
            return 180;
         case 8:
            return 270;
         default:
            return 0;
      }
   }


}
