package uibridge

import app.webview.bridge.UiCallHandler
import com.bilibili.comic.intl.web.activity.ComicInternationalWebViewV2Activity
import statusbar.StatusBarUtils

/** The web screen as the page's `ui` namespace sees it. */
class UiHost(private var activity: ComicInternationalWebViewV2Activity?) : UiCallHandler.UiHost {
    override fun setTitle(title: String) {
        activity?.title = title
    }

    @Deprecated("")
    override fun hideNavigationBar() {
        activity?.onNavHide()
    }

    override fun showNavigationBar() {
        activity?.showNavigationBar()
    }

    /** Mode 1 asks for the dark bar (light icons), any other mode the light bar. */
    override fun setStatusBarMode(mode: Int) {
        val target = activity ?: return
        if (mode == 1) StatusBarUtils.setDarkMode(target) else StatusBarUtils.setLightMode(target)
    }

    @Deprecated("")
    override fun setStatusBarVisibility(visible: Boolean) {
        activity?.onStatusBarHide(!visible)
    }

    override fun destroy() {
        activity = null
    }

    override fun isReleased(): Boolean = activity?.isFinishing ?: true
}
