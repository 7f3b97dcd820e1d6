/*
 * Shows one web page in a WebView. onCreate sets up a translucent status bar with its own
 * background view, binds the toolbar and progress bar, picks a URL from the launching intent,
 * loads it and exposes a JsBridge to page script as biliInject. The inner client moves the
 * progress bar and title as pages load and passes link navigations to a lazily built
 * BridgeProvider, which decides whether to consume them. The WebViewHost methods let page code
 * hide or show the toolbar, set the title and toggle full screen; they use views bound in
 * onCreate, so they must not run before it.
 */
package com.bilibili.comic.intl.web

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import b2.EventTracker
import com.bilibili.bilipay.ui.NavigationClickListener
import com.bilibili.comic.intl.R
import g3.TrackKey
import g3.TrackScope
import qm.DefaultUserAgent
import r3.StatusBarUtils
import com.bilibili.comic.intl.web.BridgeProvider
import t3.HostDialogs
import t3.HostLoginGate
import t3.HostPayments
import t3.HostRouter
import v3.JsBridge
import v3.WebViewHost

/**
 * webView 页面
 */
class WebViewActivity : AppCompatActivity(), WebViewHost {
    private lateinit var mWebView: WebView
    private lateinit var mToolbar: Toolbar
    private lateinit var mTvTitle: TextView
    private lateinit var mProcessBar: ProgressBar
    private lateinit var mContentFrame: LinearLayout

    /**
     * Built on the first intercepted navigation and reused afterwards, so its host helpers are
     * created against a running activity.
     */
    private val bridgeLazy = lazy {
        BridgeProvider(
            router = HostRouter(this),
            loginGate = HostLoginGate(this),
            dialogs = HostDialogs(this),
            payments = HostPayments(this),
        )
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // 沉浸式状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView as ViewGroup
        // Letting the first content child fit system windows keeps the layout below the
        // translucent status bar rather than under it.
        val childAt = (window.decorView.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(
            0
        )
        if (childAt != null) {
            childAt.fitsSystemWindows = true
        }
        // An existing view with this id is reused so setup never stacks a second bar; a new one
        // spans the full width (-1 is MATCH_PARENT) at the status bar height.
        var findViewById = decorView.findViewById<View>(R.id.bili_status_bar_view)
        if (findViewById == null) {
            findViewById = View(decorView.context)
            findViewById.id = R.id.bili_status_bar_view
            decorView.addView(
                findViewById,
                ViewGroup.LayoutParams(
                    -1, StatusBarUtils.getStatusBarHeight(
                        decorView.context
                    )
                )
            )
        }
        findViewById.setBackgroundColor(-0x1)
        findViewById.visibility = View.VISIBLE
        StatusBarUtils.applyTransparent(this)

        mWebView = findViewById(R.id.webview)
        mToolbar = findViewById(R.id.toolbar)
        mTvTitle = findViewById(R.id.toolbar_title)
        mProcessBar = findViewById(R.id.progress)
        mContentFrame = findViewById(R.id.ll_content)
        mToolbar.setNavigationOnClickListener(NavigationClickListener(this@WebViewActivity))
        EventTracker.of(TrackScope.scope).track(TrackKey.key, EventTracker.EVENT_PAGE_OPEN, null)
        mWebView.webViewClient = PageWebViewClient()
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // 添加UA信息
        settings.userAgentString = settings.userAgentString.let {
            if (it.isEmpty()) DefaultUserAgent.DEFAULT else it
        }.let { "$it Comicintl/3.1.1 VersionName/3.1.1" }
            .replace("BiliApp", "BiliComic")

        WebView.setWebContentsDebuggingEnabled(false)

        val extraUri = getExtraUri("bilicomic_webview_url")
        // With activity or bilicomics data plus a bilicomic_webview_url extra, an extra whose host
        // is browser yields the url extra (or the data if that is absent), and any other host
        // yields the extra itself; other data loads as given; without data the extra is used, else
        // an empty string.
        val uriStr = intent.data?.let { data ->
            val scheme = data.scheme
            if (("activity" == scheme || "bilicomics" == scheme) && extraUri != null) {
                val host = extraUri.host
                if ("browser" == host) {
                    val nestedUri = getExtraUri("url")
                    if (nestedUri != null) {
                        nestedUri.toString()
                    } else data.toString()
                } else {
                    extraUri.toString()
                }
            } else {
                data.toString()
            }
        } ?: extraUri?.toString().orEmpty()
        mWebView.loadUrl(uriStr)
        // Removing any earlier object registered as biliInject first leaves the new JsBridge as
        // the only one under that name.
        mWebView.removeJavascriptInterface("biliInject")
        mWebView.addJavascriptInterface(JsBridge(this, mWebView), "biliInject")
    }

    /**
     * A missing extra and an empty extra both give null; any other string is parsed as a Uri.
     */
    fun getExtraUri(key: String) =
        if (TextUtils.isEmpty(intent.getStringExtra(key))) {
            null
        } else Uri.parse(intent.getStringExtra(key))

    private inner class PageWebViewClient : WebViewClient() {
        // When a page finishes, its document title replaces the toolbar title and the progress bar
        // hides until onPageStarted shows it for the next load.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mTvTitle.text = mWebView.title
            mProcessBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mProcessBar.visibility = View.VISIBLE
        }

        // Each navigation is tagged with url_from_h5=1 and handed to the bridge; true means the
        // bridge consumed it, while false, also returned for a null request or URL, lets the
        // WebView load it.
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            val bridge = bridgeLazy.value
            return request?.url?.let { url ->
                bridge.handleUrl(
                    url.buildUpon().appendQueryParameter("url_from_h5", "1").build()
                )
            } ?: false
        }
    }

    override fun hideToolbar() {
        mToolbar.visibility = View.GONE
        mProcessBar.visibility = View.GONE
        supportActionBar?.title = null
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // A top margin of 0 lets the page fill the space the hidden toolbar left, and
        // requestLayout applies the change.
        val layoutParams = mContentFrame.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = 0
        mContentFrame.requestLayout()
    }

    override fun showToolbar() {
        mToolbar.visibility = View.VISIBLE
        supportActionBar?.title = mWebView.title
        mContentFrame.requestLayout()
    }

    override fun setStatusBarHeight(height: Int) {
    }

    override fun setPageTitle(title: String?) {
        mTvTitle.text = title
    }

    override fun setFullScreen(flag: Boolean) {
        // The flag is left unchanged when there is no window or the activity is finishing.
        if (window != null && !isFinishing) {
            if (flag) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun onBackPressed() {
        // Back steps through the WebView history first, and only with no history left does the
        // activity handle back itself.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return
        }
        super.onBackPressed()
    }
}
