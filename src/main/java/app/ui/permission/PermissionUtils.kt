/*
 * Entry points for requesting runtime permissions, plus the permission groups that callers use.
 * requestPermissions first obtains the awaitable result from PermissionNavigator for the request
 * code. It then queues a PermissionRequestTask on the main executor and returns the result
 * straight away. The task may show an explanatory tip before it asks the system.
 */
package app.ui.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import app.executor.MainThreadExecutor
import app.nav.PermissionNavigator
import bolts.Task

object PermissionUtils {
    /**
     * The permissions for which a tip may be shown. Each entry has a matching title case in
     * PermissionRequestTask.
     */
    val PERMISSIONS = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,

        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /** What saving an image to the album needs. */
    @JvmField
    val STORAGE_PERMISSIONS = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** What the web page's file chooser needs for its camera and gallery choices. */
    @JvmField
    val REQUIRED_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        PermissionChecker.hasPermissions(context, permissions)

    @JvmStatic
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, @StringRes message: Int): Task<Void> =
        requestPermissions(activity, null, permissions, requestCode, activity.getString(message))

    /**
     * The task completes when the user answers: with a result when every permission is granted,
     * cancelled otherwise.
     */
    @SuppressLint("CommitPrefEdits")
    @JvmStatic
    fun requestPermissions(
        activity: Activity,
        lifecycle: Lifecycle?,
        permissions: Array<String>,
        requestCode: Int,
        message: String?,
    ): Task<Void> {
        // Obtained before the task is queued, so the awaited result for this request code is
        // already in place before the request runs.
        val result = PermissionNavigator.await(requestCode)
        MainThreadExecutor.post(
            0,
            PermissionRequestTask(
                permissions,
                activity,
                message,
                lifecycle,
                requestCode
            )
        )
        return result
    }


}
