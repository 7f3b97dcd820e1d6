/*
 * Hosts comic web pages in a WebView screen built on AbstractWebActivity, supplying its layout,
 * toolbar, system bar styling, user agent, JS bridge handlers and download prompt. The inner
 * ComicWebViewClient and ComicWebChromeClient forward page start, finish and title events back to
 * onPageStarted2, onPageFinished2 and onPageCommitVisible. Those callbacks share the title view,
 * share button and close button. Links clicked in the page go through handleUrl, which tries app
 * routes first. Back navigation walks the WebView history before leaving the activity.
 */
package com.bilibili.comic.intl.web.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.bilipay.ui.widget.DispatchClickListener
import com.bilibili.bilipay.ui.widget.MultiClickListener
import com.bilibili.comic.intl.R
import com.bilibili.lib.ui.garb.Garb
import jsbridge.HandlerFactory
import app.prinetia.PrinetiaRegistry
import app.webview.bridge.UiCallHandler
import app.util2.RomDetector
import route.impl.RealMatchedRoutes
import app.route.RouteRequest
import app.route.RouteType
import app.route.navigate
import app.router.Router
import statusbar.FlymeFlag
import statusbar.LegacyCheck
import statusbar.MiuiUtils
import statusbar.StatusBarUtils
import uibridge.UiHost
import android.webkit.WebSettings
import app.download.DownloadListener2
import app.download.SslError2
import app.download.SslErrorHandler2
import app.download.WebResourceError2
import app.download.WebResourceRequest2
import app.webbridge.WebViewController
import app.web.activity.AbstractWebActivity
import webpage.DialogCancelListener
import webpage.DownloadConfirmListener
import webpage.NavigationClickListener
import webpage.ShareVisibilityRunnable

open class ComicInternationalWebViewV2Activity : AbstractWebActivity() {

    /**
     * Intent extra holding the page address. getInitialUrl reads it as an override for activity or
     * bilicomics scheme launches, and as the only source when the intent has no data.
     */
    private val urlExtraKey = "bilicomic_webview_url"
    /**
     * This extra is read only when the launch URI's host is browser.
     */
    private val browserUrlKey = "url"
    /**
     * Both request codes are passed to startActivityForResult and matched in onActivityResult. The
     * file chooser result goes back to ComicWebChromeClient.
     */
    private val FILE_CHOOSER_REQUEST = 0xFF
    private val LOGIN_REQUEST = 0x11
    private var shareButton: AppCompatImageView? = null
    /**
     * Bound in setupBridge. setTitle and the page callbacks write to it, so it must be initialised
     * before any page event arrives.
     */
    private lateinit var mTvTitle: TextView
    private var closeButton: TextView? = null

    /**
     * Inflates the layout, binds the share, title and close views, styles the system bars on some
     * devices, and installs the toolbar. The supportActionBar!! assertion relies on
     * setSupportActionBar having run just before.
     */
    override fun setupBridge() {
        setContentView(R.layout.comic_activity_web_v2)
        shareButton = findViewById(R.id.share)
        mTvTitle = findViewById(R.id.toolbar_title)

        shareButton?.apply {
            setOnClickListener(DispatchClickListener(this@ComicInternationalWebViewV2Activity))
            setImageDrawable(AppCompatResources.getDrawable(this@ComicInternationalWebViewV2Activity, R.drawable.comic_vector_share))
            visibility = View.INVISIBLE
        }
        closeButton = findViewById(R.id.tv_close)
        closeButton?.setOnClickListener(MultiClickListener(this))
        StatusBarUtils.setDarkMode(this)
        var color = ContextCompat.getColor(this, R.color.black_alpha20)
        val version = Build.VERSION.SDK_INT
        // Manual bar styling runs only below API 23 on ROMs that RomDetector reports as MIUI or
        // Flyme. Other devices keep the setDarkMode result from above.
        if (version < Build.VERSION_CODES.M && RomDetector.isMiuiOrFlyme()) {
            val window = window
            val decorView = window.decorView as ViewGroup
            val content = decorView.findViewById<ViewGroup>(android.R.id.content)
            // Both theme checks read the same stored preference. A value of 1 counts as the day
            // theme and 8 as the night theme; any other value, including the default 2 when the
            // key is absent, is neither.
            val isDayTheme =
                PrinetiaRegistry.defaultPreferences(this).getInt("theme_entries_current_key", 2) == 1
            val isNightTheme =
                PrinetiaRegistry.defaultPreferences(this).getInt("theme_entries_current_key", 2) == 8
            val isLightMode =
                MiuiUtils.isMiui6To8() || version >= Build.VERSION_CODES.M || LegacyCheck.isLegacyStatusBar() || FlymeFlag.isFlyme
            // darken the status bar color for the night theme
            if (!isLightMode && isNightTheme && color != Color.TRANSPARENT) {
                val array = StatusBarUtils.hsv
                Color.colorToHSV(color, array)
                // Lowers the brightness component by a fifth of itself, so a V of 0.5 becomes 0.4.
                // StatusBarUtils.hsv serves as the scratch array that colorToHSV fills.
                array[2] -= 0.2f * array[2]
                color = Color.HSVToColor(array)
            }

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Keeps the existing visibility bits and adds layout-stable and layout-fullscreen. The
            // fitsSystemWindows call on the first content child below then pads the layout back
            // out from the bars.
            var flag =
                (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (version >= Build.VERSION_CODES.O) {
                flag = if (isDayTheme) {
                    flag and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                } else {
                    flag or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                window.navigationBarColor = ContextCompat.getColor(window.context, R.color.Wh0)
            }
            window.decorView.systemUiVisibility = flag
            window.statusBarColor = color
            content.getChildAt(0)?.fitsSystemWindows = true
            // When isLightMode is false, neither call runs and only the color set above applies.
            if (isLightMode) {
                if (isNightTheme) {
                    StatusBarUtils.setDarkMode(this)
                } else {
                    StatusBarUtils.setLightMode(this)
                }
            }
        }
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(false)
        toolbar!!.setNavigationOnClickListener(NavigationClickListener(this))
    }

    override fun createProgressBar(): ProgressBar {
        return findViewById(R.id.progress)
    }

    override fun initViews() {
        super.initViews()
        webView.setBackgroundColor(Color.parseColor("#f2f7fa"))
    }

    override fun getInitialUrl(): String {
        var uri = intent.data
        if (uri != null && (("activity" == uri.scheme) || ("bilicomics" == uri.scheme))) {
            if (!TextUtils.isEmpty(intent.getStringExtra(urlExtraKey))) {
                uri = Uri.parse(intent.getStringExtra(urlExtraKey))
            }
            if ("browser" == uri.host && !TextUtils.isEmpty(intent.getStringExtra(browserUrlKey))) {
                uri = Uri.parse(intent.getStringExtra(browserUrlKey))
            }
        }
        if (uri == null && !TextUtils.isEmpty(intent.getStringExtra(urlExtraKey))) {
            uri = Uri.parse(intent.getStringExtra(urlExtraKey))
        }
        val url = uri?.toString()
        return if (!TextUtils.isEmpty(url)) url!! else ""
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        mTvTitle.text = title
    }

    /**
     * Left empty, so a URL warning request does nothing here.
     */
    override fun showUrlWarning(parent: View?, url: Uri?) {}

    /**
     * After the base setup, it clears the interceptor and rewrites the user agent. It falls back
     * to the platform default when the WebView reports none, replaces every case-sensitive BiliApp
     * with BiliComic, and appends a VersionName token. The ua!! cannot fail because
     * getDefaultUserAgent fills an empty value.
     */
    override fun setupWebView() {
        super.setupWebView()
        /**
         * Patch the user agent
         */
        val webSettings = webView.biliWebSettings
        var ua: String? = webSettings.getUserAgent()
        if (TextUtils.isEmpty(ua)) {
            ua = WebSettings.getDefaultUserAgent(this)
        }
        webView.setWebViewInterceptor(null)
        webSettings.setUserAgent(ua!!.replace("BiliApp", "BiliComic", false) + " VersionName/2.7.1")
    }

    override fun getContentViewId(): Int {
        return R.id.ll_content
    }

    override fun getWebViewId(): Int {
        return R.id.webview
    }

    /**
     * Performs the full WebView wiring. It runs setupWebView, installs the page client and sets
     * the chrome client, then builds the JS bridge presenter. It registers the ui handler and then
     * every jsObjects entry, and finally attaches the download confirmation prompt.
     */
    override fun setupLongClick() {
        setupWebView()
        val webViewClient = ComicWebViewClient(webViewController)
        webView.setWebViewClient(webViewClient)
        // Created only when none exists, so a repeated call keeps the same instance.
        // onActivityResult casts this field to ComicWebChromeClient for file chooser results.
        if (webChromeClient == null) {
            webChromeClient = ComicWebChromeClient(webViewController)
        }
        webView.setWebChromeClient(webChromeClient)
        jsBridgeProxy = webViewController.buildPresenter(this, this)!!
        hashMapOf<String, HandlerFactory>("ui" to UiCallHandler.UiHandlerFactory(UiHost(this)))
            .forEach { (key, value) -> jsBridgeProxy.registerHandler(key, value) }
        jsObjects.forEach { (key, value) -> jsBridgeProxy.registerHandler(key, value) }
        webView.setDownloadListener(object : DownloadListener2 {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                // Guesses a display name from the URL, Content-Disposition and MIME type for the
                // dialog text. DownloadConfirmListener receives all the original arguments for the
                // OK button.
                val filename = URLUtil.guessFileName(url, contentDisposition, mimetype)
                AlertDialog.Builder(this@ComicInternationalWebViewV2Activity)
                    .setTitle(getString(R.string.comic_web_download_title))
                    .setMessage(getString(R.string.comic_web_download_tip, filename))
                    .setPositiveButton(
                        getString(R.string.comic_web_download_ok),
                        DownloadConfirmListener(
                            activity = this@ComicInternationalWebViewV2Activity,
                            url = url,
                            userAgent = userAgent,
                            contentDisposition = contentDisposition,
                            mimetype = mimetype,
                            contentLength = contentLength
                        )
                    )
                    .setNegativeButton(
                        getString(R.string.comic_web_download_cancel),
                        DialogCancelListener
                    )
                    .create()
                    .show()
            }
        })
    }

    /**
     * Fills the title only while it is still empty, so the first non-empty title of a page wins.
     * onPageStarted2 clears it for the next page, and onReceivedTitle2 also routes here.
     */
    override fun onPageCommitVisible(view: BiliWebView, value: String?) {
        if (TextUtils.isEmpty(mTvTitle.text) && !TextUtils.isEmpty(value)) {
            mTvTitle.text = value
        }
    }

    /**
     * Falls back to the WebView's own title if nothing set one yet. The close button shows only
     * when the WebView has history to go back through.
     */
    override fun onPageFinished2(view: BiliWebView, url: String?) {
        if (TextUtils.isEmpty(mTvTitle.text) && !TextUtils.isEmpty(webView.title)) {
            mTvTitle.text = webView.title
        }
        closeButton?.visibility = if (webView.canGoBack()) View.VISIBLE else View.GONE
    }

    /**
     * Applies the navhide and stahide flags of the new URL and clears the title so the next
     * received title is accepted. It also posts a visibility update for the share button.
     */
    override fun onPageStarted2(view: BiliWebView, url: String, favicon: Bitmap?) {
        handleUriFlags(Uri.parse(url))
        mTvTitle.text = ""
        shareButton?.post(ShareVisibilityRunnable(this, false))
    }

    inner class ComicWebViewClient(client: WebViewController) :
        WebViewController.ControllerPageClient(client) {

        override fun onReceivedSslError(
            webview: BiliWebView,
            handler: SslErrorHandler2?,
            error: SslError2?
        ) {
            // The handler is cancelled before delegating to the base client.
            handler?.cancel()
            super.onReceivedSslError(webview, handler, error)
        }

        override fun onReceivedError(
            webView: BiliWebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
        }

        override fun onReceivedError(
            webView: BiliWebView,
            request: WebResourceRequest2?,
            error: WebResourceError2?
        ) {
        }

        override fun onPageStarted(webview: BiliWebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webview, url, favicon)
            // A null url is passed on as an empty string because onPageStarted2 hands it to
            // Uri.parse, which does not accept null.
            onPageStarted2(webview, url ?: "", favicon)
        }

        override fun onPageFinishedUrl(url: Uri) {
            this@ComicInternationalWebViewV2Activity.notifyUrlCallback()
        }

        override fun onPageFinished(view: BiliWebView, url: String?) {
            super.onPageFinished(view, url)
            onPageFinished2(view, url)
        }

        /**
         * Routes a link clicked in the page after appending url_from_h5=1 to it. Non-http(s)
         * schemes go straight to navigate and return its outcome. For http(s) links, a native
         * route is tried first. Failing that, web routes are matched, and navigate runs only when
         * exactly one route matches and its class is not this activity. This keeps an ordinary
         * page link from opening another copy of this screen. An empty URL, or a link no route
         * takes, returns false.
         */
        override fun handleUrl(view: BiliWebView, url: String): Boolean {
            if (TextUtils.isEmpty(url)) return false
            val builder = Uri.parse(url).buildUpon()
            builder.appendQueryParameter("url_from_h5", "1")
            val uri = builder.build()
            return if ("http" != uri.scheme && "https" != uri.scheme) {
                navigate(RouteRequest.Builder(uri).build(), this@ComicInternationalWebViewV2Activity).isOk
            } else {
                if (navigate(RouteRequest.Builder(uri).run {
                        runtime = listOf(RouteType.NATIVE)
                        build()
                    }, this@ComicInternationalWebViewV2Activity).isOk) {
                    return true
                }
                val request = RouteRequest.Builder(uri).run {
                    runtime = listOf(RouteType.WEB)
                    build()
                }
                val matchResult = Router.defaultCentral.routeCentral.matchRoutes(request) as RealMatchedRoutes
                //skip the current route
                matchResult.routeInfos.size == 1 &&
                    matchResult.routeInfos[0].clazz != this@ComicInternationalWebViewV2Activity.javaClass &&
                    navigate(request, this@ComicInternationalWebViewV2Activity).isOk
            }
        }

    }

    override fun resetFlags() {
        longPressEnabled = false
        toolbarEnabled = true
        headerHidden = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Both the back key and onBackPressed step back through WebView history first and leave
        // the activity only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * A successful LOGIN_REQUEST result reconfigures the WebView. Any FILE_CHOOSER_REQUEST result,
     * including a cancel, goes to the chrome client's handleFileResult. The base method is always
     * called afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
            webViewController.configureWebView()
        } else if (requestCode == FILE_CHOOSER_REQUEST) {
            (webChromeClient as ComicWebChromeClient).handleFileResult(resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only navhide=1 hides the navigation; otherwise a toolbar that is GONE is shown again.
     * onStatusBarHide gets true only for stahide=1. Exceptions are printed and ignored, for
     * example getQueryParameter throwing on an opaque URI such as mailto:.
     */
    override fun handleUriFlags(uri: Uri) {
        try {
            val navHide = uri.getQueryParameter("navhide")
            val staHide = uri.getQueryParameter("stahide")
            if ("1" == navHide) {
                onNavHide()
            } else if (toolbar?.visibility == View.GONE) {
                showNavigationBar()
            }
            onStatusBarHide("1" == staHide)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Does nothing when the toolbar is null. Otherwise it clears isNavHidden, makes the toolbar
     * visible and copies the page title into the action bar.
     */
    public override fun showNavigationBar() {
        if (toolbar != null) {
            Garb()
            isNavHidden = false
            toolbar!!.visibility = View.VISIBLE
            if (supportActionBar != null) {
                supportActionBar!!.title = webView.title
            }
        }
    }

    companion object {
        const val ZERO_INDEX = 0
    }

    inner class ComicWebChromeClient(client: WebViewController) :
        WebViewController.WebChromeHost(client) {

        override fun fetchDefaultVideoPoster(): Bitmap? {
            return BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        }

        override fun launchIntent(target: Intent) {
            // Starting with FILE_CHOOSER_REQUEST lets onActivityResult route the reply back to
            // handleFileResult.
            startActivityForResult(target, FILE_CHOOSER_REQUEST)
        }

        override fun setTitleFromUrl(url: Uri) {
            // Both this and onPageFinishedUrl in the page client only notify the activity's URL
            // callback.
            this@ComicInternationalWebViewV2Activity.notifyUrlCallback()
        }

        override fun onProgressChanged2(view: BiliWebView, newProgress: Int) {
            super.onProgressChanged2(view, newProgress)
        }

        override fun onReceivedTitle2(view: BiliWebView, title: String?) {
            // Received titles go through onPageCommitVisible, so they only fill an empty title
            // view.
            onPageCommitVisible(view, title)
        }
    }

}
