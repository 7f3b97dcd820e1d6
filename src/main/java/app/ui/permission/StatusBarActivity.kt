/*
 * Base activity that adjusts the notch when attached to its window and may give the content view a
 * background when created. It sets the status bar style and colour from the night mode after
 * creation. Subclasses choose the notch behaviour through statusBarMode and the background through
 * getBackgroundColor. onNightModeChanged runs from onPostCreate and again whenever the night mode
 * changes.
 */
package app.ui.permission

import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import app.theme.ThemeUtils
import com.appsflyer.R
import statusbar.StatusBarHelperFactory
import ui.notch.NotchHelper

abstract class StatusBarActivity : BaseActivity() {
    /** "1" hides the notch, "2" shows it, anything else leaves it alone. */
    open val statusBarMode: String
        get() = "0"

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val statusBarMode = statusBarMode
        if (statusBarMode == "1") {
            // Each branch changes the notch only if the window reports one. The default mode "0"
            // skips both branches.
            if (NotchHelper.selectImpl().hasNotch(window)) {
                NotchHelper.selectImpl().hideNotch(window)
            }
        } else if (statusBarMode == "2") {
            if (NotchHelper.selectImpl().hasNotch(window)) {
                NotchHelper.selectImpl().showNotch(window)
            }
        }
    }

    @ColorInt
    open fun getBackgroundColor(): Int? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null colour, which is the default, leaves the content view's background as it is.
        getBackgroundColor()?.toInt()?.also {
            findViewById<ViewGroup>(android.R.id.content).setBackgroundColor(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    public override fun onNightModeChanged(mode: Int) {
        // Night is MODE_NIGHT_YES, or an unspecified or follow-system mode while the
        // configuration's uiMode is night. For example, FOLLOW_SYSTEM with a dark system passes
        // false to setStatusBarMode. Any other mode, such as MODE_NIGHT_NO, counts as day and
        // passes true.
        val isNight =
            mode == AppCompatDelegate.MODE_NIGHT_YES || ((mode == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED || mode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
        if (isNight) {
            StatusBarHelperFactory.getDefaultImpl()
                .setStatusBarMode(window, false)
        } else {
            StatusBarHelperFactory.getDefaultImpl()
                .setStatusBarMode(window, true)
        }
        val statusColor: Int = ThemeUtils.getAttrColor(this, R.attr.colorPrimary)
        val window = window
        // The status bar colour takes effect only when the translucent status flag is cleared and
        // the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusColor
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Applies the status bar setup once at creation, using the delegate's local night mode.
        onNightModeChanged(delegate.localNightMode)
    }
}
