/*
 * Keeps one process-wide Application and an ActivityTracker that is registered as its activity
 * lifecycle callbacks. attach must run on the main thread before the tracker sees any events.
 * Repeating the call with the same instance does nothing; a different instance moves the tracker
 * over after resetting it. The tracker counts created and started activities and holds the last
 * resumed activity weakly. It forwards each event to its registered callbacks and then walks its
 * listeners.
 */
package app.infra

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.MainThread
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object InfraContext {

  /**
   * Set only by attach; isInitialized tells the first call apart from later ones.
   */
  private lateinit var application: Application
  /**
   * The Handler on the main looper is built only when value is first read.
   */
  private val mainHandler: Lazy<Handler> = lazy { Handler(Looper.getMainLooper()) }
  /**
   * Re-attaching resets and reuses this one tracker rather than creating a new one.
   */
  private var tracker = ActivityTracker()

  /**
   * Uses identity (!==), so a distinct but equal Application still triggers the swap.
   */
  @MainThread
  fun attach(application: Application) {
    if (InfraContext::application.isInitialized) {
      if (application !== InfraContext.application) {
        // Unregister before reset so the old Application cannot feed events into the freshly
        // cleared state.
        InfraContext.application.unregisterActivityLifecycleCallbacks(tracker)
        tracker.reset()
        Log.w(
          "InfraContext",
          "re-attach application! replace `${InfraContext.application}` to `${application}`"
        )
        application.registerActivityLifecycleCallbacks(tracker)
        InfraContext.application = application
      }
    } else {
      // First attach: there is no previous Application to unregister from.
      application.registerActivityLifecycleCallbacks(tracker)
      InfraContext.application = application
    }
  }

  class ActivityTracker : Application.ActivityLifecycleCallbacks {

    /**
     * A weak reference, so holding it does not keep a finished activity from being collected.
     */
    private var resumedActivity: WeakReference<Activity>? = null

    /**
     * Raised on start and lowered on stop: starting two activities and stopping one leaves 1.
     */
    private var startedCount: Int = 0
    private var createdCount: Int = 0

    /**
     * Copy-on-write, so each loop iterates a snapshot, and a callback added during dispatch only
     * sees later events.
     */
    private val callbacks = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()

    private val listeners = CopyOnWriteArrayList<Listener>()

    // Clears counters, the resumed activity and all registered callbacks and listeners.
    fun reset() {
      createdCount = 0
      startedCount = 0
      resumedActivity = null
      callbacks.clear()
      listeners.clear()
    }

    /**
     * Counts first, then callbacks, then listeners; every counted event below follows this order.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      createdCount++
      for (callback in callbacks) {
        callback.onActivityCreated(activity, savedInstanceState)
      }

      for (listener in listeners) {
        listener.apply {  }
      }
    }

    override fun onActivityDestroyed(activity: Activity) {
      createdCount--
      for (callback in callbacks) {
        callback.onActivityDestroyed(activity)
      }

      for (listener in listeners) {
        listener.apply {  }
      }

      // The reference is cleared only when the destroyed activity is the one last resumed. The
      // wrapper stays non-null afterwards.
      val ref = resumedActivity ?: return
      if (activity !== ref.get()) return
      ref.get()?.run {

      }
      ref.clear()
    }

    override fun onActivityPaused(activity: Activity) {
      for (callback in callbacks) {
        callback.onActivityPaused(activity)
      }

      for (listener in listeners) {
        listener.apply {  }
      }
    }

    override fun onActivityPostResumed(activity: Activity) {
      for (callback in callbacks) {
        // These pre/post methods exist on the callback interface only from API 29, so calls are
        // gated to that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          callback.onActivityPostResumed(activity)
        }
      }
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
      for (callback in callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          callback.onActivityPreCreated(activity, savedInstanceState)
        }
      }
    }

    override fun onActivityPreDestroyed(activity: Activity) {
      for (callback in callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          callback.onActivityPreDestroyed(activity)
        }
      }
    }

    override fun onActivityPrePaused(activity: Activity) {
      for (callback in callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          callback.onActivityPrePaused(activity)
        }
      }
    }

    override fun onActivityPreResumed(activity: Activity) {
      for (callback in callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          callback.onActivityPreResumed(activity)
        }
      }
    }

    override fun onActivityPreStarted(activity: Activity) {
      for (callback in callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          callback.onActivityPreStarted(activity)
        }
      }
    }

    override fun onActivityPreStopped(activity: Activity) {
      for (callback in callbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          callback.onActivityPreStopped(activity)
        }
      }
    }

    /**
     * Replaces the previous reference outright. Pausing does not clear it, so a paused activity
     * stays held until another resumes or it is destroyed.
     */
    override fun onActivityResumed(activity: Activity) {
      resumedActivity?.get()
      resumedActivity = WeakReference(activity)
      for (callback in callbacks) {
        callback.onActivityResumed(activity)
      }

      for (listener in listeners) {
        listener.apply {  }
      }
    }

    /**
     * Forwarded to callbacks only; no counter or listener is involved.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
      for (callback in callbacks) {
        callback.onActivitySaveInstanceState(activity, outState)
      }
    }

    override fun onActivityStarted(activity: Activity) {
      startedCount++
      for (callback in callbacks) {
        callback.onActivityStarted(activity)
      }

      for (listener in listeners) {
        listener.apply {  }
      }
    }

    override fun onActivityStopped(activity: Activity) {
      // Mirrors onActivityStarted: stop lowers the count that start raised.
      startedCount--
      for (callback in callbacks) {
        callback.onActivityStopped(activity)
      }

      for (listener in listeners) {
        listener.apply {  }
      }
    }

  }

  // ---- listeners -----------------------------
  open class Listener {

  }

}
