/*
 * Starts the app process. attachBaseContext picks the real Application, attaches AppContext,
 * builds the AppInitializer delegate, runs its multidex install and then stores it in self.
 * onCreate sets up per-process WebView data directories, runs the delegate's onPreCreate and posts
 * a TaskRunnable, and onTrimMemory is passed on to the same delegate. attachBaseContext must run
 * first, because self and realApplication are lateinit.
 */
package app.context

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Build.VERSION_CODES.P
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.work.Configuration
import app.comic.AppInitializer
import app.util2.RomDetector
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

abstract class BaseApplication : Application(), Configuration.Provider {

    lateinit var self: AppLifecycleListener

    lateinit var realApplication: Application

    public override fun attachBaseContext(base: Context) {
        realApplication = base as? Application ?: this
        // When realApplication is this, its base context is not set yet at this point, so base is
        // what gets attached.
        super.attachBaseContext(realApplication.baseContext ?: base)
        try {
            AppContext.attach(realApplication)
        } catch (ignored: NoClassDefFoundError) {
            throw IllegalStateException("Error: please keep BiliContext in main-dex", ignored)
        }
        val delegate = try {
            Trace.beginSection("BLA findApp")
            AppInitializer()
        } finally {
            Trace.endSection()
        }
        try {
            Trace.beginSection("BLA onApplicationAttach")
            delegate.installMultiDex(realApplication)
        } finally {
            Trace.endSection()
        }
        this.self = delegate
    }

    override fun getApplicationContext(): Context {
        return super.getBaseContext()?.applicationContext
                ?: realApplication
    }

    // Gives each process its own WebView data directory and clears the first stale data lock found.
    @TargetApi(P)
    fun fixWebViewDataDir() {
        if (Build.VERSION.SDK_INT >= P) {
            try {
                val next: String
                // getProcessName exists only from API 28 on, which is why the whole body is
                // guarded by the P check; a null or empty name falls back to
                // AppContext.packageName.
                val processName: String? = Application.getProcessName()
                next = if (!TextUtils.isEmpty(processName)) {
                    processName!!
                } else {
                    AppContext.packageName
                }
                val dataDir = dataDir.absolutePath
                val lockFilePaths = HashSet<String?>()
                var dataDirSuffix: String? = ""
                // A process named "pkg:web" gets the suffix "pkg_web", and a name with no colon is
                // the main process and uses its own name. Any other colon process has WebView
                // disabled and keeps the empty suffix, which gives the path
                // "app_webview_/webview_data.lock".
                if (next.contains(":web") || next.contains(":x5loader")) {
                    dataDirSuffix = next.replace(":", "_")
                    WebView.setDataDirectorySuffix(dataDirSuffix)
                    Log.i("BaseBiliApplication", "WebView data suffix: " + next.replace(":", "_"))
                } else if (next.indexOf(":") == -1) {
                    dataDirSuffix = next
                    WebView.setDataDirectorySuffix(dataDirSuffix)
                    Log.i("BaseBiliApplication", "$next is main process")
                } else {
                    WebView.disableWebView()
                }
                // For the main process the first two paths are equal, so the set holds one entry;
                // the app_hws_webview path is added only when the RomDetector check passes.
                lockFilePaths.add("$dataDir/app_webview_$dataDirSuffix/webview_data.lock")
                lockFilePaths.add("$dataDir/app_webview_$next/webview_data.lock")
                if (RomDetector.isHuaweiRom()) {
                    lockFilePaths.add("$dataDir/app_hws_webview_$dataDirSuffix/webview_data.lock")
                }
                // Only the first existing lock file is handled, in HashSet iteration order, which
                // is unspecified.
                for (path in lockFilePaths) {
                    val lockFile = File(path)
                    if (lockFile.exists()) {
                        clearStaleLock(lockFile)
                        break
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    // Recreates the lock file when another process still holds it or it cannot be opened.
    @TargetApi(P)
    fun clearStaleLock(lockFile: File) {
        var lockRaf: RandomAccessFile? = null
        try {
            lockRaf = RandomAccessFile(lockFile, "rw")
            val lockChannel = lockRaf.channel
            // tryLock returns null while another process holds the lock; if it succeeds, the file
            // is free, so the lock is released at once and the file is left as is.
            val lock = lockChannel.tryLock()
            if (null != lock) {
                lock.close()
            } else {
                // The held file is replaced by a new empty one; if the delete fails, nothing else
                // happens.
                if (lockFile.delete()) {
                    try {
                        if (!lockFile.exists()) {
                            lockFile.createNewFile()
                        }
                    } catch (t: Exception) {
                        t.printStackTrace()
                    }
                }
            }
        } catch (t: Exception) {
            // Reached when the file cannot be opened or locked, for example because of an
            // overlapping lock in this JVM; the file is then recreated in the same way.
            t.printStackTrace()
            if (lockFile.exists() && lockFile.delete()) {
                try {
                    if (!lockFile.exists()) {
                        lockFile.createNewFile()
                    }
                } catch (t1: Exception) {
                    t1.printStackTrace()
                }
            }
        } finally {
            try {
                lockRaf?.close()
            } catch (t2: Exception) {
                t2.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        try {
            Trace.beginSection("BLA onApplicationCreate")
            // WebView setup runs before the delegate's onPreCreate, so the data directory suffix
            // is already set when delegate code starts.
            fixWebViewDataDir()
            self.onPreCreate(realApplication)
        } finally {
            Trace.endSection()
        }
        // postAtFrontOfQueue makes TaskRunnable run after onCreate returns but ahead of messages
        // already queued on the main looper.
        AppContext.getMainHandler().postAtFrontOfQueue(TaskRunnable(this))
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        self.onTrimMemory(level)
    }

    override fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks?) {
        // Only the tracker is registered with the framework, on this object or on realApplication;
        // every other callback goes into the tracker's own list, and null is ignored.
        if (callback is AppContext.ActivityTracker) {
            if (realApplication == this) {
                super.registerActivityLifecycleCallbacks(callback)
            } else {
                realApplication.registerActivityLifecycleCallbacks(callback)
            }
        } else {
            callback?.let { AppContext.activityTracker.callbacks.add(it) }
        }
    }

    override fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks?) {
        if (callback is AppContext.ActivityTracker) {
            if (realApplication == this) {
                super.unregisterActivityLifecycleCallbacks(callback)
            } else {
                realApplication.unregisterActivityLifecycleCallbacks(callback)
            }
        } else {
            callback?.let { AppContext.activityTracker.callbacks.remove(it) }
        }
    }

    override fun getWorkManagerConfiguration(): Configuration {
        val builder = Configuration.Builder()
        // The pool size is clamped to 2..4: with 8 cores, min(7, 4) gives 4, and with 2 cores,
        // min(1, 4) gives 1, which max raises to 2. Each call builds a new pool.
        builder.setExecutor(Executors.newFixedThreadPool(
                Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)),
                BaseApplication.WorkerThreadFactory()
        ))
        builder.setMinimumLoggingLevel(Log.VERBOSE)
        return builder.build()
    }

    override fun toString(): String {
        return "BiliApplication(" + packageName + ")@" + Integer.toHexString(hashCode())
    }

    /**
     * Threads are named "app-workmanager#1", "#2" and so on; the counter belongs to each factory
     * instance, so a new factory starts again at 1.
     */
    class WorkerThreadFactory : ThreadFactory {

        @JvmField
        val threadCounter: AtomicInteger

        init {
            threadCounter = AtomicInteger(1)
        }

        @SuppressLint("NewThread")
        override fun newThread(r: Runnable): Thread {
            return Thread(r, "app-workmanager#" + threadCounter.getAndIncrement())
        }
    }

}
