package app.ui.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import app.log2.Logger2
import app.nav.PermissionNavigator
import app.util.WireFormatUtil
import com.bilibili.comic.intl.R
import com.bilibili.lib.ui.onStateChanged

/**
 * Runs on the main thread. It may attach a floating tip explaining the request, and it always
 * forwards the request afterwards.
 */
internal class PermissionRequestTask(
    val permissions: Array<String>,
    val activity: Activity,
    val message: String?,
    val lifecycle: Lifecycle?,
    val requestCode: Int
) :
    Runnable {
    override fun run() {
        val builder = java.lang.StringBuilder()
        // The key is built from the first permission only, for example
        // "permission_android.permission.CAMERA". An empty array throws here.
        val key = builder.append("permission_").append(permissions[0]).toString()
        // A tip is considered only when every requested permission is listed in
        // PermissionUtils.PERMISSIONS.
        var allInData = true
        for (permission in permissions) {
            if (!PermissionUtils.PERMISSIONS.contains(permission)) {
                allInData = false
                break
            }
        }
        if (allInData && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionChecker.hasPermissions(
                activity,
                permissions
            )
        ) {
            val shouldShowRequest: Boolean
            val hadShow =
                WireFormatUtil.getBLSharedPreferences(
                    WireFormatUtil.getApplication(), "instance.bili_preference", true
                ).getBoolean(key, false)
            shouldShowRequest = PermissionChecker.shouldShowRationale(activity, permissions)
            // Show the tip if this key was never recorded, or if the system says a rationale
            // should be shown.
            val shouldShow = !hadShow || shouldShowRequest
            Logger2.debug("PermissionRequestUtils", "shouldShow :: $shouldShow")
            // The title is chosen by the first permission. Any other permission gives an empty
            // title, which suppresses the tip.
            val title: String = when (permissions[0]) {
                android.Manifest.permission.READ_CALENDAR -> PermissionTitles.get(R.string.permission_dialog_title_read_calendar)
                Manifest.permission.ACCESS_FINE_LOCATION -> PermissionTitles.get(R.string.permission_dialog_title_access_fine_location)
                Manifest.permission.READ_EXTERNAL_STORAGE -> PermissionTitles.get(R.string.permission_dialog_title_read_external_storage)
                Manifest.permission.ACCESS_COARSE_LOCATION -> PermissionTitles.get(R.string.permission_dialog_title_access_coarse_location)
                Manifest.permission.READ_PHONE_STATE -> PermissionTitles.get(R.string.permission_dialog_title_read_phone_state)
                Manifest.permission.CAMERA -> PermissionTitles.get(R.string.permission_dialog_title_camera)
                Manifest.permission.WRITE_CALENDAR -> PermissionTitles.get(R.string.permission_dialog_title_write_calendar)
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> PermissionTitles.get(R.string.permission_dialog_title_write_read_external_storage)
                Manifest.permission.RECORD_AUDIO -> PermissionTitles.get(R.string.permission_dialog_title_record_audio)
                else -> ""
            }
            if (shouldShow && title.isNotEmpty() && message?.isNotEmpty() == true) {
                lifecycle?.let {
                    if (title.isNotEmpty() || message.isNotEmpty()) {
                        val view = FloatTipView(activity)
                        view.titleView?.let {
                            it.text = title
                        }
                        view.messageView?.let {
                            it.text = message
                        }
                        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        val observer = PermissionDialogObserver(activity, view, wm)
                        // The observer attaches the view on the first ON_START and removes it on
                        // ON_DESTROY.
                        it.onStateChanged(observer)
                    }
                } ?: kotlin.run {
                    Logger2.debug("PermissionRequestUtils", "Lifecycle is null")
                }
            }
        }
        // The request is forwarded whether or not a tip was shown. The key is then set to true, so
        // later runs show the tip only when a rationale is due.
        PermissionNavigator.notifyRequested(activity, permissions, requestCode)
        WireFormatUtil.getBLSharedPreferences(WireFormatUtil.getApplication(), "instance.bili_preference", true)
            .edit().putBoolean(key, true).apply()
    }

}
