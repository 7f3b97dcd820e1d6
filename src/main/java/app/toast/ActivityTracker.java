/*
 * Keeps a weak reference to the most recently resumed activity and can run one deferred task early
 * when an activity resumes. A caller stores a Runnable in pendingTask with its start time and
 * delay, and posts it on the main-thread handler. If an activity resumes inside that window, the
 * post is cancelled and the task runs at once.
 */
package app.toast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public WeakReference<Activity> currentActivity;
    public Handler handler;
    public Runnable pendingTask;
    public long pendingStart;
    public long pendingDelay;
    public ActivityTracker() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = new WeakReference<>(activity);
        //resume后立即执行挂起的pendingTask，只要仍在pendingDelay时限内。
        if (pendingTask != null) {
            // Example: start at 1000 ms with a delay of 500; a resume at 1300 gives 300 < 500, so
            // the posted copy is cancelled and the task runs now. A resume at 1600 does nothing,
            // because the post has already fired.
            if (System.currentTimeMillis() - pendingStart < pendingDelay) {
                handler.removeCallbacks(pendingTask);
                pendingTask.run();
                pendingTask = null;
                pendingStart = 0;
                pendingDelay = 0;
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (currentActivity != null) {
            // The reference is cleared only when the destroyed activity is the tracked one, so
            // destroying an older activity keeps the newer reference.
            if (currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    }
}
