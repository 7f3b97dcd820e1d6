/*
 * Keeps the process-wide Application and a single ActivityTracker that counts created and started
 * activities and passes each lifecycle event on to registered callbacks and listeners. attach must
 * run on the main thread before the tracker receives events. It registers the tracker with the
 * Application. If a different Application is attached later, attach resets the counts, the current
 * activity, both subscriber lists and the instance registry, then moves the tracker to the new
 * one. When nothing is attached, getApplication asks ActivityThread instead, and packageName
 * decides whether this is the main process.
 */
package app.context

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.annotation.MainThread
import androidx.core.os.trace
import app.util.StorageUtils
import app.util2.ProcessUtils
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object AppContext {
    /**
     * Set only by attach; while it is null, getApplication asks ActivityThread on the main thread
     * on every call.
     */
    internal var application: Application? = null

    init {
        SystemClock.elapsedRealtime()
    }

    @JvmStatic
    val activityTracker = ActivityTracker()

    /**
     * Registry of named instances, created on the first call to getListenerHolder; attach and
     * DeferredTask read and clear its values and asyncValues maps.
     */
    @get:JvmName("lazyListenerHolder")
    private val listenerHolder by lazy { InstanceRegistry() }
    /**
     * Handler bound to the main looper, built on the first call to getMainHandler.
     */
    @get:JvmName("lazyMainHandler")
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    // secondary processes are named "<package>:<suffix>"
    private val isMainProcess by lazy(LazyThreadSafetyMode.PUBLICATION) { packageName.indexOf(':') == -1 }
    /**
     * Resolved on the main thread. If the process-name lookup throws, it falls back to the
     * Application's package name, then to ActivityThread's current package name, then to "".
     * Not under the lazy's lock: a worker waiting here for the main thread would otherwise block
     * the main thread when it asks too.
     */
    val packageName by lazy(LazyThreadSafetyMode.PUBLICATION) {
        try {
            StorageUtils.callOnMainThread {
                ProcessUtils.getProcessName(application)
            }
        } catch (e: Throwable) {
            // getApplication may itself hop to the main thread when nothing is attached, so this
            // fallback can make two main-thread calls before settling on an empty string.
            getApplication()?.packageName ?: StorageUtils.callOnMainThread {
                ActivityThread.currentPackageName() ?: ""
            }
        }
    }

    /**
     * Simpler subscriber than ActivityLifecycleCallbacks. The two count hooks receive the
     * tracker's count before and after the event. For example, the first start in a process
     * delivers 0 then 1, and the last stop delivers 1 then 0.
     */
    open class ActivityListener {
        open fun onStartStopChanged(activity: Activity, oldCount: Int, newCount: Int) {}
        open fun onCreationChanged(activity: Activity, oldCount: Int, newCount: Int) {}
        open fun onResumed(activity: Activity) {}
        open fun onPaused(activity: Activity) {}
    }

    /**
     * Makes the two count hooks final, so subclasses can override only onResumed and onPaused; the
     * final versions do nothing beyond the empty base methods.
     */
    open class ActivityListenerAdapter : ActivityListener() {
        final override fun onStartStopChanged(activity: Activity, oldCount: Int, newCount: Int) {
            super.onStartStopChanged(activity, oldCount, newCount)
        }

        final override fun onCreationChanged(activity: Activity, oldCount: Int, newCount: Int) {
            super.onCreationChanged(activity, oldCount, newCount)
        }
    }

    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getApplication(): Application? {
        // Once attached, the stored Application is returned without going to the main thread.
        if (application != null) {
            return application
        }
        // Any exception from ActivityThread becomes null, so callers must handle a null result;
        // nothing found here is stored.
        return StorageUtils.callOnMainThread {
            kotlin.runCatching { ActivityThread.currentApplication() }.getOrNull()
        }
    }

    //region getter
    @JvmStatic
    fun getListenerHolder() = listenerHolder

    @JvmStatic
    fun getMainHandler() = mainHandler

    /**
     * True when packageName has no ':'. For example "com.example" gives true and
     * "com.example:push" gives false. Under PUBLICATION, racing threads may each compute it, and
     * the first value stored is kept.
     */
    @JvmStatic
    fun checkMainProcess() = isMainProcess

    //endregion

    //activity lifeocycle listener
    class ActivityTracker : Application.ActivityLifecycleCallbacks {
        /**
         * Activities created and not yet destroyed; raised in onActivityCreated and lowered in
         * onActivityDestroyed.
         */
        @Volatile
        var createdCount = 0

        /**
         * Activities started and not yet stopped; raised in onActivityStarted and lowered in
         * onActivityStopped.
         */
        @Volatile
        var startedCount = 0

        /**
         * Weak, so the tracker does not keep a resumed activity alive. It is replaced on each
         * resume and cleared on destroy only while it still points to that activity.
         */
        var currentActivity: WeakReference<Activity>? = null

        /**
         * Copy-on-write lists let subscribers add or remove themselves during dispatch. Each loop
         * walks a snapshot, so a change takes effect from the next event.
         */
        val callbacks = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()

        val listeners = CopyOnWriteArrayList<ActivityListener>()

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            trace("ALC onActivityCreated") {
                // The old count is captured before the increment so listeners get a before/after
                // pair; raw callbacks always run before listeners.
                val preCreatedCount = createdCount
                createdCount++
                callbacks.forEach {
                    it.onActivityCreated(activity, savedInstanceState)
                }
                listeners.forEach {
                    it.onCreationChanged(activity, preCreatedCount, createdCount)
                }
            }
        }

        override fun onActivityStarted(activity: Activity) {
            val preStartedCount = startedCount
            startedCount++
            trace("ALC onActivityStarted") {
                callbacks.forEach {
                    it.onActivityStarted(activity)
                }
                listeners.forEach {
                    it.onStartStopChanged(activity, preStartedCount, startedCount)
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity?.get()
            currentActivity = WeakReference(activity)
            trace("ALC onActivityResumed") {
                callbacks.forEach {
                    it.onActivityResumed(activity)
                }
                listeners.forEach {
                    it.onResumed(activity)
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            trace("ALC onActivityPaused") {
                callbacks.forEach {
                    it.onActivityPaused(activity)
                }
                listeners.forEach {
                    it.onPaused(activity)
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // For the last visible activity this yields 1 before and 0 after, which listeners see
            // through onStartStopChanged.
            val preStartedCount = startedCount
            startedCount--
            trace("ALC onActivityStopped") {
                callbacks.forEach {
                    it.onActivityStopped(activity)
                }
                listeners.forEach {
                    it.onStartStopChanged(activity, preStartedCount, startedCount)
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            val preCreatedCount = createdCount
            createdCount--
            trace("ALC onActivityDestroyed") {
                callbacks.forEach {
                    it.onActivityDestroyed(activity)
                }
                listeners.forEach {
                    it.onCreationChanged(activity, preCreatedCount, createdCount)
                }
            }

            currentActivity?.let {
                // Identity check: if a newer activity has been resumed since, its reference is
                // kept, so destroying an older activity does not clear currentActivity.
                if (activity === it.get()) {
                    it.get()
                    it.clear()
                }
            }
        }

        /**
         * Only raw callbacks get this event, because ActivityListener has no matching hook.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            trace("ALC onActivitySaveInstanceState") {
                callbacks.forEach {
                    it.onActivitySaveInstanceState(activity, outState)
                }
            }
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
            trace("ALC onActivityPreCreated") {
                // The pre and post hooks are forwarded only on API 29 or newer, where they exist
                // on the callback interface. On older versions nothing is dispatched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callbacks.forEach {
                        it.onActivityPreCreated(activity, savedInstanceState)
                    }
                }
            }
        }

        override fun onActivityPreStarted(activity: Activity) {
            trace("ALC onActivityPreStarted") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callbacks.forEach {
                        it.onActivityPreStarted(activity)
                    }
                }
            }
        }

        override fun onActivityPreResumed(activity: Activity) {
            trace("ALC onActivityPreResumed") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callbacks.forEach {
                        it.onActivityPreResumed(activity)
                    }
                }
            }
        }

        override fun onActivityPrePaused(activity: Activity) {
            trace("ALC onActivityPrePaused") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callbacks.forEach {
                        it.onActivityPrePaused(activity)
                    }
                }
            }
        }

        override fun onActivityPreStopped(activity: Activity) {
            trace("ALC onActivityPreStopped") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callbacks.forEach {
                        it.onActivityPreStopped(activity)
                    }
                }
            }
        }

        override fun onActivityPreDestroyed(activity: Activity) {
            trace("ALC onActivityPreDestroyed") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callbacks.forEach {
                        it.onActivityPreDestroyed(activity)
                    }
                }
            }
        }

        override fun onActivityPostResumed(activity: Activity) {
            trace("ALC onActivityPostResumed") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    callbacks.forEach {
                        it.onActivityPostResumed(activity)
                    }
                }
            }
        }
    }

    @MainThread
    @JvmStatic
    fun attach(application: Application) {
        // Handles three cases. A first attach registers and stores the Application. Attaching the
        // same Application again does nothing. A different Application takes over the tracker.
        val origin = this.application
        if (origin == null) {
            application.registerActivityLifecycleCallbacks(activityTracker)
            this.application = application
        } else if (origin !== application) {
            // Unregistering from the old Application first stops its events from reaching the
            // tracker before the state is reset. Counts from the old Application then do not carry
            // over.
            origin.unregisterActivityLifecycleCallbacks(activityTracker)
            activityTracker.run {
                createdCount = 0
                startedCount = 0
                currentActivity = null
                callbacks.clear()
                listeners.clear()
            }
            // Instances in both registry maps are dropped, so anything stored under the old
            // Application must be registered again.
            getListenerHolder().run {
                checkMainThread()
                values.clear()
                asyncValues.clear()
            }
            Log.w("BiliContext", "re-attach application! replace `$origin` to `$application`")
            // Registering after the reset means the new Application's first event starts from zero
            // counts.
            application.registerActivityLifecycleCallbacks(activityTracker)
            this.application = application
        }
    }
}
