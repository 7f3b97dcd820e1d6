package app.ui.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.Lifecycle
import app.thread.MainThreadExecutor

object PermissionUtils {
    /**
     * Only the permissions listed here can get a floating tip. Any other request goes ahead
     * without one.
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


    @SuppressLint("CommitPrefEdits")
    fun requestPermissions(
        activity: Activity,
        lifecycle: Lifecycle?,
        permissions: Array<String>,
        requestCode: Int,
        message: String?,
    ) {
        // Returns at once. The task runs later, when thread 0 processes it.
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

    }


}
