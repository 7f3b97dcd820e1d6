package statusbar

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar calls of the web and bridge screens: its height, dark or light icons through the
 * ROM's [StatusBarHelper], and a transparent bar that the content is laid out under.
 */
object StatusBarUtils {

    /** Scratch array for [Color.colorToHSV], shared by callers on the main thread. */
    @JvmField
    val hsv = FloatArray(3)

    /** The platform's status_bar_height dimen in pixels; 0 when the platform has none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    /** Dark icons, for a light status bar. */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        StatusBarHelperFactory.helper.setStatusBarMode(activity, true)
    }

    /** Light icons, for a dark status bar. */
    @JvmStatic
    fun setDarkMode(activity: Activity) {
        StatusBarHelperFactory.helper.setStatusBarMode(activity, false)
    }

    @JvmStatic
    fun applyTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }
}
