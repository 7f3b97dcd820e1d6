/*
 * Hosts a web view, sets up its chrome from flags and from the query parameters of the start
 * address, then loads that address. onCreate fixes the order: it resets the flags, gets the
 * address, sets up the bridge, finds and adjusts the views, attaches the long-press handler, then
 * loads the page. Subclasses supply the view ids, start address, trust check, progress bar and
 * image long-press action. The hide callbacks inherited from UriFlagsActivity change the
 * navigation bar, status bar and progress bar.
 */
package app.webview

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView.HitTestResult
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.IdRes
import app.webview.log.WebChromeClient2
import app.webview.log.WebViewClientAdapter
import app.web.activity.DismissWarningListener
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.comic.intl.R
import com.bilibili.lib.ui.garb.Garb
import com.google.android.material.snackbar.Snackbar
import statusbar.StatusBarUtils

abstract class BaseWebActivity : UriFlagsActivity() {

    // view
    var progressBar: ProgressBar? = null
    /**
     * Assigned in initViews, so reading it before onCreate reaches that step throws.
     */
    lateinit var webView: BiliWebView
    lateinit var contentFrame: ViewGroup
    var webChromeClient: WebChromeClient2? = null
    var webClientHelper: WebViewClientAdapter? = null
    private var snackbar: Snackbar? = null

    // data
    lateinit var url: String
    var isNavHidden: Boolean = false
    var headerHidden: Boolean = false
    var toolbarEnabled: Boolean = true
    var longPressEnabled: Boolean = true
    /**
     * Created with the activity but attached only if longPressEnabled is true when setupLongClick
     * runs.
     */
    val longClickListener = HitTestLongClickListener()

    @IdRes
    protected abstract fun getWebViewId(): Int

    @IdRes
    protected abstract fun getContentViewId(): Int

    protected abstract fun onLongClickImage(title: String, url: String, extra: String)
    protected abstract fun getInitialUrl(): String
    protected abstract fun isTrustedUrl(uri: Uri?): Boolean
    protected abstract fun createProgressBar(): ProgressBar?
    protected open fun onPageStarted2(view: BiliWebView, url: String, favicon: Bitmap?) {}
    protected open fun onPageFinished2(view: BiliWebView, url: String?) {}
    protected open fun onPageCommitVisible(view: BiliWebView, url: String?) {}
    protected abstract fun setupBridge()

    /**
     * Runs first in onCreate, before initViews and setupLongClick read these flags; isNavHidden is
     * not reset here.
     */
    open fun resetFlags() {
        longPressEnabled = true
        toolbarEnabled = true
        headerHidden = false
    }

    /**
     * Needs url to be set already, because handleUriFlags parses it. The query flags run after the
     * toolbar decision, so navhide=1 can still hide a toolbar that was just created.
     */
    protected open fun initViews() {
        contentFrame = findViewById(getContentViewId())
        webView = findViewById(getWebViewId())
        progressBar = createProgressBar()
        if (toolbarEnabled) {
            ensureToolbar()
        } else {
            onNavHide()
        }
        window.statusBarColor = Color.TRANSPARENT
        val uri = Uri.parse(url)
        handleUriFlags(uri)
    }

    protected open fun setupLongClick() {
        if (longPressEnabled) {
            webView.setOnLongClickListener(longClickListener)
        }
    }

    protected open fun showNavigationBar() {
        if (navBar == null) {
            return
        }
        val paramsReset: ViewGroup.MarginLayoutParams = contentFrame.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the content below the bar: the top margin is the navigation bar dimension plus
        // the status bar height.
        paramsReset.topMargin =
            resources.getDimensionPixelSize(R.dimen.navigation_top_bar_size) + StatusBarUtils.getStatusBarHeight(this)
        Garb()
        isNavHidden = false
        navBar?.visibility = View.VISIBLE
        supportActionBar?.title = webView.title
        contentFrame.requestLayout()
    }

    protected open fun showUrlWarning(view: View?, uri: Uri?) {
        val originUri = Uri.parse(url)
        // Warns only when the new address is untrusted and it is either the start address or the
        // start address was trusted. An untrusted page reached from a different untrusted start
        // therefore gets no warning.
        if (!isTrustedUrl(uri) && (originUri == uri || isTrustedUrl(originUri))) {
            val msg = getString(R.string.br_webview_warning, uri?.host)
            // With no view there is no warning. The snackbar stays for 6000 milliseconds.
            val snackBar = Snackbar.make(view ?: return, msg, 6000)
            val btnTxt: String = getString(R.string.br_bb_i_know)
            val dismissClickListener = DismissWarningListener(this)
            snackbar = snackBar.setAction(btnTxt, dismissClickListener)
            val tvMsg: TextView? = snackbar?.view?.findViewById(com.bilibili.bilipay.ui.R.id.snackbar_text)
            // Lets the warning text wrap to up to four lines.
            tvMsg?.maxLines = 4
            snackbar?.show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resetFlags()
        url = getInitialUrl()
        setupBridge()
        initViews()
        setupLongClick()
        webView.loadUrl(url)
    }

    /**
     * Hides the bar, clears the title, hides the progress bar and sets the content top margin to
     * zero, so the page fills the freed space.
     */
    override fun onNavHide() {
        if (navBar == null) {
            return
        }
        val paramsReset: ViewGroup.MarginLayoutParams =
            contentFrame.layoutParams as ViewGroup.MarginLayoutParams
        isNavHidden = true
        navBar?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        supportActionBar?.title = null
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        paramsReset.topMargin = 0
        contentFrame.requestLayout()
    }

    override fun onProgressHide() {
        progressBar?.visibility = View.GONE
        // Dropping the reference makes later null-safe uses, such as the one in onNavHide, do
        // nothing.
        progressBar = null
    }

    override fun onStatusBarHide(hide: Boolean) {
        val window = this.window
        // Skipped when there is no window or the activity is finishing.
        if (window == null || isFinishing) {
            return
        }
        if (hide) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    inner class HitTestLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View): Boolean {
            // Returns false, leaving the event unconsumed, unless the hit is an image whose extra
            // starts with http.
            val hitTestResult = webView.biliHitTestResult ?: return false
            val testResult: HitTestResult? = hitTestResult.hitTestResult
            val type: Int = testResult?.type ?: HitTestResult.UNKNOWN_TYPE
            return if (type != HitTestResult.IMAGE_TYPE && type != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                false
            } else {
                val title = webView.title
                val url = webView.url
                val extra = testResult?.extra ?: ""
                // An empty extra or one such as a data: URI is not passed on.
                if (TextUtils.isEmpty(extra) || !extra.startsWith("http")) {
                    return false
                }
                this@BaseWebActivity.onLongClickImage(title ?: "", url ?: "", extra)
                true
            }

        }
    }
}
