/*
 * Base activity for in-app web pages. It builds a WebViewController around the view, applies
 * WebView settings and a rebuilt user agent, installs its own page and chrome clients, and
 * connects a ModularJsBridge whose handlers come from jsObjects. setupLongClick drives all of this
 * setup and must run before anything reads the lateinit webViewController or jsBridgeProxy.
 * Navigations pass through handleUrl, which tries app routes first. Activity results go to the
 * bridge first and then to the chrome client's handleFileResult. onDestroy tears down the
 * controller and then the bridge.
 */
package app.web.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.download.SslError2
import app.download.SslErrorHandler2
import app.download.WebResourceError2
import app.download.WebResourceRequest2
import app.download.WebResourceResponse2
import app.route.RouteRequest
import app.route.RouteResponse
import app.interceptor.RequestCacheConfig
import app.route.RouteType
import app.route.navigate
import app.runtime.Foundation
import app.webbridge.BridgeDispatcher
import app.webbridge.WebViewController
import app.webbridge.WebViewController.ControllerPageClient
import app.webbridge.WebViewController.WebChromeHost
import app.webview.BaseWebActivity
import app.webview.bridge.ModularJsBridge
import android.webkit.WebSettings
import com.bilibili.app.comm.bh.BiliWebView
import jsbridge.HandlerFactory
import statusbar.StatusBarUtils
import com.bilibili.bilipay.wechat.DispatchRunnable
import json.JsArgs
import app.log2.Logger2
import java.util.Arrays

abstract class AbstractWebActivity : BaseWebActivity(), BridgeDispatcher {
    /**
     * Created in setupWebView. The page client, the chrome client and the JS bridge are all built
     * from it, so it must exist before any of them.
     */
    lateinit var webViewController: WebViewController
    /**
     * Assigned once in setupLongClick from buildPresenter. dispatch, onActivityResult and
     * onDestroy all read it.
     */
    lateinit var jsBridgeProxy: ModularJsBridge
    @JvmField var titleFixed = false
    @JvmField var titleHidden = false
    /**
     * Handler factories keyed by bridge name. They are registered only inside setupLongClick, so
     * entries must be added before that call.
     */
    val jsObjects = HashMap<String, HandlerFactory>()
    /**
     * Runs the full page setup, not only the long-click listener. Order matters: setupWebView
     * assigns webViewController, which both client implementations and buildPresenter need. A
     * client already set by a subclass is kept; only a missing one gets the default inner
     * implementation. If buildPresenter returns null, the !! throws.
     */
    override fun setupLongClick() {
        if (longPressEnabled) webView.setOnLongClickListener(longClickListener)
        setupWebView()
        if (webClientHelper == null) {
            webClientHelper = WebViewClientImpl(webViewController)
        }
        webView.setWebViewClient(webClientHelper)
        if (webChromeClient == null) {
            webChromeClient = WebChromeClientImpl(webViewController)
        }
        webView.setWebChromeClient(webChromeClient)
        jsBridgeProxy = webViewController.buildPresenter(this, this)!!
        // HashMap keys are unique, so each name is registered exactly once here.
        for ((key, value) in jsObjects) {
            jsBridgeProxy.registerHandler(key, value)
        }
    }

    /**
     * Creates the controller, tunes its WebView's settings and rebuilds the user agent, then lets
     * the controller finish configuring. The URI is parsed from url once, so DOM storage depends
     * on the first page's host only. When the controller has no WebView, only configureWebView
     * runs.
     */
    open fun setupWebView() {
        webViewController = WebViewController(webView, progressBar)
        val holder = webViewController
        val uri = Uri.parse(url)
        val versionCode = Foundation.getInstance().appInfo.versionCode
        val targetWebView = holder.webView
        if (targetWebView != null) {
            val biliWebSettings = targetWebView.biliWebSettings
            biliWebSettings.webSettings!!.setSupportZoom(true)
            biliWebSettings.webSettings!!.setBuiltInZoomControls(true)
            var domEnabled = false
            biliWebSettings.webSettings!!.setDisplayZoomControls(false)
            biliWebSettings.webSettings!!.setUseWideViewPort(true)
            biliWebSettings.webSettings!!.setLoadWithOverviewMode(true)
            biliWebSettings.webSettings!!.setJavaScriptEnabled(true)
            biliWebSettings.webSettings!!.setAllowFileAccess(false)
            // When ab returns null or true, text zoom is fixed at 100. Only an explicit false
            // skips the call.
            if (ab("webview_limit_text", true) != false) {
                biliWebSettings.webSettings!!.setTextZoom(100)
            }
            biliWebSettings.webSettings!!.setMediaPlaybackRequiresUserGesture(false)
            // This switch defaults to true until the remote config exists. When on, it enables DOM
            // storage and databases for every host. When off, only a host matching domainPattern
            // gets them, and an empty or missing host gets neither.
            if (ab("webview_common_enable_dom", true) as Boolean) {
                domEnabled = true
            } else {
                val host = uri.host
                if (!TextUtils.isEmpty(host)) {
                    domEnabled = WebViewController.domainPattern.matcher(host).find()
                }
            }
            if (domEnabled) {
                biliWebSettings.webSettings!!.setDomStorageEnabled(true)
                biliWebSettings.webSettings!!.setDatabaseEnabled(true)
            }
            // Unregisters these three JavaScript interface names from the view, so page script
            // cannot reach any objects under them.
            targetWebView.removeJavascriptInterface("searchBoxJavaBridge_")
            targetWebView.removeJavascriptInterface("accessibility")
            targetWebView.removeJavascriptInterface("accessibilityTraversal")
            val uaSettings = targetWebView.biliWebSettings
            var userAgent = uaSettings.getUserAgent()
            // If the settings hold an empty user agent, the platform default for this context is
            // used instead.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = WebSettings.getDefaultUserAgent(this)
            }
            // Example: "Mozilla/5.0 (Linux)" lacks "Mobile", so it becomes "Mozilla/5.0 (Linux)
            // Mobile". One fixed substring is then removed from the whole string, and the OS,
            // device model, Android release and three app version fields are appended. The build
            // field and the app field both carry versionCode.
            uaSettings.setUserAgent(
                (if (!userAgent!!.contains("Mobile")) "$userAgent Mobile" else userAgent).replace("QQ", "") +
                    " os/android model/" + Build.MODEL + " build/" + Foundation.getInstance().appInfo.versionCode +
                    " osVer/" + Build.VERSION.RELEASE + " ExampleApp/" + versionCode +
                    " innerVer/" + Foundation.getInstance().appInfo.internalVersionCode
            )
        }
        // Runs after all the settings above, and also when the controller has no WebView.
        holder.configureWebView()
    }

    override fun getMessage(): JsArgs {
        val map = JsArgs()
        // Page script reads the status bar height under the key statusBarHeight.
        map.put("statusBarHeight", StatusBarUtils.getStatusBarHeight(this))
        return map
    }

    override fun onLongClickImage(url: String, title: String, alt: String) {}
    /**
     * This base class reports every URI as untrusted.
     */
    override fun isTrustedUrl(uri: Uri?): Boolean {
        return false
    }

    /**
     * Forwards the arguments to the bridge's JS callback. Nothing happens if the bridge is null,
     * but calling this before setupLongClick throws.
     */
    override fun dispatch(vararg args: Any?) {
        jsBridgeProxy.bridge?.callbackToJS(*args)
    }

    /**
     * The bridge sees each result first and consumes it by returning true. Otherwise, request code
     * 255, which launchIntent uses, goes to handleFileResult when WebChromeClientImpl is the
     * installed chrome client. Any other code reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (jsBridgeProxy.bridge?.trigger(
                "onActivityResult",
                requestCode,
                resultCode,
                data
            ) == true
        ) return
        if (requestCode == 255 && webChromeClient is WebChromeClientImpl) {
            val helper = webChromeClient as WebChromeClientImpl
            helper.handleFileResult(resultCode, data)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Steps back through the WebView's history before leaving the activity. After each step back,
     * a DispatchRunnable bound to this activity is posted to run one second later.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            webView.postDelayed(DispatchRunnable(this), 1000L)
        } else super.onBackPressed()
    }

    /**
     * Destroys the controller before the bridge. If setup never ran, the first lateinit read
     * throws UninitializedPropertyAccessException, which is logged. super.onDestroy still runs
     * either way.
     */
    override fun onDestroy() {
        try {
            webViewController.destroy()
            jsBridgeProxy.bridge?.destroy()
        } catch (e: UninitializedPropertyAccessException) {
            Logger2.d("AbstractWebActivity", e.message)
        }
        super.onDestroy()
    }

    /**
     * Page client that hooks URL loading into app routing and shows the URL warning when a page
     * finishes.
     */
    inner class WebViewClientImpl : ControllerPageClient {
        constructor(helper: WebViewController) : super(helper) {}

        override fun onPageFinishedUrl(uri: Uri) {
            showUrlWarning(contentFrame, uri)
        }

        /**
         * Returns true when the WebView must not load url itself. Nothing is intercepted while
         * headerHidden is set or when the URL has no scheme. http and https are offered to native
         * routes only: FORBIDDEN blocks the load, a matched route takes it, and no match lets the
         * WebView load it. A matched route also closes the activity when the view reports no
         * original URL. Any other scheme is routed with no runtime limit and is always reported
         * handled.
         */
        override fun handleUrl(view: BiliWebView, url: String): Boolean {
            if (headerHidden) return false
            val uri = Uri.parse(url).buildUpon().build()
            val scheme = uri.scheme
            if (TextUtils.isEmpty(scheme)) return false
            var resolved = false
            val response: RouteResponse
            if ("http" == scheme || "https" == scheme) {
                val builder = RouteRequest.Builder(uri)
                builder.runtime = Arrays.asList(RouteType.NATIVE)
                response = navigate(builder.build(), view.context!!)
                if (response.code == RouteResponse.ResponseCode.FORBIDDEN) {
                    return true
                }
                if (response.isOk) {
                    resolved = true
                    val orgUrl: String? = view.originalUrl
                    if (orgUrl == null) {
                        finish()
                    }
                }
                return resolved
            } else {
                navigate(RouteRequest.Builder(uri).build(), view.context!!)
                return true
            }
        }

        /**
         * These three error callbacks are empty and do not call super, so the base client does not
         * handle load errors, legacy errors or HTTP errors here.
         */
        override fun onReceivedError(view: BiliWebView, request: WebResourceRequest2?, error: WebResourceError2?) {
        }

        override fun onReceivedError(view: BiliWebView, errorCode: Int, description: String?, failingUrl: String?) {
        }

        override fun onReceivedHttpError(view: BiliWebView, request: WebResourceRequest2?, errorResponse: WebResourceResponse2?) {
        }

        /**
         * Cancels the load before the base client sees the error, so this client never continues
         * past a certificate error.
         */
        public override fun onReceivedSslError(view: BiliWebView, handler: SslErrorHandler2?, error: SslError2?) {
            handler?.cancel()
            super.onReceivedSslError(view, handler, error)
        }

        /**
         * Base handling runs first. The activity hook then receives an empty string in place of a
         * null URL.
         */
        override fun onPageStarted(view: BiliWebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            onPageStarted2(view, url ?: "", favicon)
        }

        /**
         * Base handling runs first, then the activity's onPageFinished2 with the URL exactly as
         * received.
         */
        override fun onPageFinished(view: BiliWebView, url: String?) {
            super.onPageFinished(view, url)
            onPageFinished2(view, url)
        }
    }

    /**
     * Chrome client that ties titles, progress and intent launches back to this activity.
     */
    inner class WebChromeClientImpl : WebChromeHost {
        constructor(helper: WebViewController) : super(helper) {}

        override fun getHostActivity(): Activity {
            return this@AbstractWebActivity
        }

        override fun setTitleFromUrl(uri: Uri) {
            showUrlWarning(contentFrame, uri)
        }

        override fun launchIntent(intent: Intent) {
            // onActivityResult matches this request code and routes the result into
            // handleFileResult.
            startActivityForResult(intent, 255)
        }

        override fun onReceivedTitle2(view: BiliWebView, title: String?) {
            // Passes the received title on to the activity's onPageCommitVisible.
            onPageCommitVisible(view, title)
        }

        override fun onProgressChanged2(view: BiliWebView, newProgress: Int) {
            super.onProgressChanged2(view, newProgress)
        }
    }

    /** The page's URL is known: the untrusted-URL warning is shown for it. */
    open fun notifyUrlCallback() {
        // A WebView with no current URL passes a null Uri to showUrlWarning.
        showUrlWarning(contentFrame, webView.url?.let { Uri.parse(it) })
    }

    /** An A/B switch of the remote config; before the config is set up its default holds. */
    private fun ab(key: String, default: Boolean): Boolean? =
        if (RequestCacheConfig.instance == null) default else RequestCacheConfig.enabled.getOrPut(key, default)

    companion object {
        const val DEFAULT_CODE = 0
    }
}
