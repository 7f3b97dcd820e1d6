package app.nav

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.ui.permission.PermissionChecker
import bolts.Task
import bolts.TaskCompletionSource

/**
 * Hands permission requests to the system and completes the task of each request code when the
 * activity reports the answer (PermissionActivity.onRequestPermissionsResult).
 */
object PermissionNavigator {
    private val pending = HashMap<Int, TaskCompletionSource<Void>>()

    /** The task of the next request under this code; a request still open under it is cancelled. */
    @JvmStatic
    @Synchronized
    fun await(requestCode: Int): Task<Void> {
        val source = TaskCompletionSource<Void>()
        pending.put(requestCode, source)?.trySetCancelled()
        return source.task
    }

    /** Asks the system; permissions held already answer at once. */
    @JvmStatic
    fun notifyRequested(activity: Activity, permissions: Array<String>, requestCode: Int) {
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            onResult(requestCode, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
            return
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    /** The answer: the task gets a result when every permission is granted, else it is cancelled. */
    @JvmStatic
    fun onResult(requestCode: Int, grantResults: IntArray) {
        val source = synchronized(this) { pending.remove(requestCode) } ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            source.trySetResult(null)
        } else {
            source.trySetCancelled()
        }
    }
}
