/*
 * Adapts an Android WebView to the app's delegate interface. Gesture and scroll callbacks go first
 * to an optional gesture listener, and page, error, download and chrome callbacks are wrapped in
 * app-level types that are handed the paired BiliWebView instead of the platform view. Resource
 * loads and one-argument loadUrl calls pass through an optional interceptor before the platform or
 * client sees them. When debug logging is on, the view adds a scrolling log overlay to a
 * FrameLayout parent. setBiliWebView must run before any loadUrl or client callback, since those
 * read the lateinit biliWebView.
 */
package app.webview.log

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.HttpAuthHandler
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import app.download.ActionHandler
import app.download.DownloadListener2
import app.download.GeolocationCallback
import app.download.HttpAuthCallback
import app.download.JsValueCallback
import app.download.SslError2
import app.download.SslErrorHandler2
import app.download.WebBridgeDelegate
import app.download.WebResourceError2
import app.download.WebResourceRequest2
import app.download.WebResourceResponse2
import app.download.WebViewGestureListener
import com.bilibili.app.comm.bh.BiliWebView
import java.lang.ref.WeakReference

/**
 * 自定义的 WebView，用于内部回调
 */
class CallbackWebView(context: Context) : WebView(context), BiliWebViewDelegate {

    /**
     * WebView 对应的 BiliWebView
     */
    internal lateinit var biliWebView: BiliWebView
    /**
     * WebView 的手势控制
     */
    private var callbackClient: WebViewGestureListener? = null

    /**
     * WebView 的事件回调
     */
    private var clientCallback: WebViewClientAdapter? = null

    /**
     * 记录 WebBehavior 监听事件
     */
    private var behaviorObserver: WebBehaviorObserver? = null

    /**
     * 实现离线包相关逻辑处理
     */
    var interceptor: WebBridgeDelegate? = null

    /**
     * 页面重定向标记，当前为空实现
     */
    fun setPageRedirected(redirect: Boolean) {

    }

    /**
     * 标识 WebView 是否被销毁，当前为空实现
     */
    fun setDestroy(isDestroy: Boolean) {

    }

    /**
     * Reads the lateinit field, so any access before setBiliWebView throws
     * UninitializedPropertyAccessException; the same holds for every forwarded client callback
     * below.
     */
    val webView: BiliWebView
        get() = biliWebView

    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun evaluateJavascript2(script: String, callback: JsValueCallback<String>?) {
        // Hands the script and callback straight to the platform method, which exists only from
        // API 19 as the annotation marks.
        evaluateJavascript(script, callback)
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    override fun addJavascriptInterface(obj: Any, interfaceName: String) {
        super.addJavascriptInterface(obj, interfaceName)
    }

    override fun canGoBack(): Boolean = super.canGoBack()

    override fun computeHorizontalScrollExtent(): Int = super.computeHorizontalScrollExtent()

    override fun computeHorizontalScrollOffset(): Int = super.computeHorizontalScrollOffset()

    override fun computeHorizontalScrollRange(): Int = super.computeHorizontalScrollRange()

    /**
     * The Elvis operator means super runs only when no gesture listener is set or the listener
     * call yields null; with a listener that returns Unit, super.computeScroll is skipped
     * entirely.
     */
    override fun computeScroll() {
        callbackClient?.onViewAttached(this@CallbackWebView)
                ?: super.computeScroll()
    }

    override fun computeVerticalScrollExtent(): Int = super.computeVerticalScrollExtent()

    override fun computeVerticalScrollOffset(): Int = super.computeVerticalScrollOffset()

    override fun computeVerticalScrollRange(): Int = super.computeVerticalScrollRange()

    /**
     * The observer is dropped after the platform teardown, so a later loadUrl on this instance no
     * longer reports URLs.
     */
    override fun destroy() {
        super.destroy()
        behaviorObserver = null
    }

    /**
     * The listener's result becomes the dispatch result, and the platform dispatch is used only
     * when there is no listener or it returns null.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return callbackClient?.onTouchUp(event, this@CallbackWebView)
                ?: super.dispatchTouchEvent(event)
    }

    override fun flingScroll(vx: Int, vy: Int) {
        super.flingScroll(vx, vy)
    }

    /**
     * Builds a new wrapper around the current hit-test result on each call; nothing is cached
     * between calls.
     */
    override fun getBiliHitTestResult(): BiliWebView.BiliHitTestResult {
        return BiliWebView.BiliHitTestResult(hitTestResult)
    }

    override fun getBiliWebSettings(): WebSettingsWrapper {
        return WebSettingsWrapper(settings)
    }

    override fun getUrl(): String? = super.getUrl()

    override fun getWebScrollX(): Int = scrollX

    override fun getWebScrollY(): Int = scrollY

    override fun getWebSettings(): Any = settings

    override fun goBack() {
        if (BhLogger.logEnabled) {
            BhLogger.logDebug("[webview] goBack..")
        }
        super.goBack()
    }

    override fun goForward() {
        if (BhLogger.logEnabled) {
            BhLogger.logDebug("[webview] goForward..")
        }
        super.goForward()
    }

    /**
     * Like computeScroll, a set listener replaces the platform invalidate unless its call yields
     * null.
     */
    override fun invalidate() {
        callbackClient?.onGestureEnd() ?: super.invalidate()
    }

    /**
     * This overload skips the interceptor and the debug log, and it reports the URL to the
     * observer after the load has been handed to the platform, the opposite order from the
     * one-argument loadUrl.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        super.loadUrl(url, additionalHttpHeaders)
        behaviorObserver?.onEvent(url)
    }

    /**
     * The observer sees every URL, including ones the interceptor then consumes; only URLs that
     * reach the platform are logged.
     */
    override fun loadUrl(url: String) {
        behaviorObserver?.onEvent(url)
        // 拦截器处理了该地址时不再交给 WebView 加载
        val intercepted = interceptor?.interceptLoadUrl(biliWebView, url) ?: false
        if (!intercepted) {
            super.loadUrl(url)
            if (BhLogger.logEnabled) {
                BhLogger.logDebug("[webview] load url $url")
            }
        }
    }

    /**
     * With logging on, the shared buffer is replaced and the overlay reference is dropped, so the
     * next view to resize starts a fresh overlay with an empty log.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (BhLogger.logEnabled) {
            BhLogger.logBuffer = SpannableStringBuilder()
            BhLogger.viewRef = null
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return callbackClient?.onTouchMove(event, this@CallbackWebView)
                ?: super.onInterceptTouchEvent(event)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        callbackClient?.onOverScrolled(scrollX, scrollY, clampedX, clampedY, this@CallbackWebView)
                ?: super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        callbackClient?.onScrollChanged(l, t, oldl, oldt, this@CallbackWebView)
                ?: super.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Keeps the debug overlay in step with the logging flag on every size change: it creates the
     * overlay when logging is on and none is alive, and it removes the overlay when logging is off
     * but one is still referenced.
     */
    @SuppressLint("VisibleForTests")
    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        super.onSizeChanged(w, h, ow, oh)
        val logEnabled = BhLogger.logEnabled
        // When logging is off and no overlay is referenced, nothing happens beyond the platform
        // size handling.
        if (logEnabled || BhLogger.viewRef != null) {
            if (logEnabled) {
                val wvo = BhLogger.viewRef
                // A cleared weak reference counts as missing, so once the old TextView has been
                // collected a new overlay is created.
                if (wvo == null || wvo.get() == null) {
                    val vp = parent
                    // Only a FrameLayout parent can host the overlay. Otherwise the method returns
                    // with no overlay, and the next size change tries again.
                    if (vp == null || vp !is FrameLayout) {
                        return
                    }
                    val view = TextView(context).apply {
                        movementMethod = ScrollingMovementMethod.getInstance()
                        isVerticalScrollBarEnabled = true
                        textSize = 10f
                        setBackgroundColor(-0x50000001)

                        setTextColor(Color.BLACK)
                        scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
                        setSingleLine(false)
                        text = BhLogger.logBuffer
                        setPadding(3, 3, 3, 3)
                        // Sized from this view's current size, for example 1080 by 1920 pixels
                        // gives an 864 by 960 overlay pinned to the bottom start corner.
                        layoutParams = FrameLayout.LayoutParams((this@CallbackWebView.width * 4 / 5), this@CallbackWebView.height / 2, Gravity.START or Gravity.BOTTOM)
                    }
                    vp.addView(view, view.layoutParams)
                    // Held weakly so the shared logger field does not keep the TextView from being
                    // collected after its parent drops it.
                    BhLogger.viewRef = WeakReference(view)
                }
            } else {
                val wvo = BhLogger.viewRef
                // The reference is cleared before any check, so even when the view is gone or its
                // parent is not a FrameLayout, later calls do not retry the removal.
                BhLogger.viewRef = null
                val view = wvo?.get() ?: return
                val vp = view.parent ?: return
                if (vp is FrameLayout) {
                    vp.removeView(view)
                }
            }
        }
    }

    /**
     * Focus is requested before the listener or the platform sees the event, so a touch always
     * moves focus to this view.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!hasFocus()) {
            requestFocus()
        }
        return callbackClient?.onTouchDown(event, this@CallbackWebView)
                ?: try {
                    super.onTouchEvent(event)
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
    }

    /**
     * A set listener decides the over-scroll result from the same arguments plus this view; the
     * platform computation is used only when the listener is absent or returns null.
     */
    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int, scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int, maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        return callbackClient?.onOverScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, this@CallbackWebView)
                ?: super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                        maxOverScrollX, maxOverScrollY, isTouchEvent)
    }

    override fun reload() {
        if (BhLogger.logEnabled) {
            BhLogger.logDebug("[webview] reload..")
        }
        super.reload()
    }

    override fun setBiliWebView(webView: BiliWebView) {
        biliWebView = webView
    }

    /**
     * Writes a shared logger flag, so it switches logging and overlays for every instance, and an
     * overlay appears or disappears only on the next size change.
     */
    override fun setDebuggable(debuggable: Boolean) {
        BhLogger.logEnabled = debuggable
    }

    /**
     * A null listener is still passed to the wrapper instead of clearing the platform download
     * listener.
     */
    override fun setDownloadListener(listener: DownloadListener2?) {
        setDownloadListener(DownloadListenerWrapper(listener))
    }

    override fun setWebBehaviorObserver(observer: WebBehaviorObserver?) {
        behaviorObserver = observer
    }

    override fun setWebChromeClient(client: WebChromeClient2?) {
        // A null client returns early, so any chrome client installed earlier stays active.
        val cc = client ?: return
        setWebChromeClient(WebChromeClientDelegate(cc, this@CallbackWebView))
    }

    override fun setWebViewCallbackClient(callbackClient: WebViewGestureListener) {
        this.callbackClient = callbackClient
    }

    /**
     * A null client returns early, leaving both the installed platform client and clientCallback
     * unchanged.
     */
    override fun setWebViewClient(client: WebViewClientAdapter?) {
        val client2 = client ?: return
        // Remembered so that setWebViewInterceptor can reinstall the same adapter later.
        clientCallback = client2

        setWebViewClient(object : WebViewClient() {

            // True from onPageStarted until onPageFinished. A URL override during that span passes
            // true to setPageRedirected.
            private var pageLoading = false
            // A null response maps to null, which tells the platform that the request was not
            // intercepted and should load normally.
            private fun toWebResourceResponse(response: WebResourceResponse2?): WebResourceResponse? {
                if (response == null) {
                    return null
                }
                // A status of 200 uses the full constructor with reason phrase and headers. A
                // status of 0, or any value under 100, uses the three-argument form, and headers
                // and reason are dropped.
                return if (response.statusCode >= 100) {
                    WebResourceResponse(response.mimeType, response.encoding,
                            response.statusCode, response.reasonPhrase!!,
                            response.responseHeaders, response.data)
                } else {
                    WebResourceResponse(response.mimeType, response.encoding, response.data)
                }
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                client2.doUpdateVisitedHistory(biliWebView, url, isReload)
            }

            override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
                client2.onFormResubmission(biliWebView, dontResend, resend)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                client2.onLoadResource(biliWebView, url)
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                client2.onPageCommitVisible(biliWebView, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                pageLoading = false
                client2.onPageFinished(biliWebView, url)
            }

            // Writes interceptor details, or a disabled notice, to the logger at each page start,
            // before the client is told.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                pageLoading = true
                //用于输出bh调试信息
                if (interceptor != null) {
                    BhLogger.logInfo("Offline Status: ${interceptor!!.maxVersion}")
                    BhLogger.logInfo("Mod name: ${interceptor!!.userAgent()}")
                    BhLogger.logInfo("Mod version: ${interceptor!!.baseUrl}")
                } else {
                    BhLogger.logInfo("BH disabled")
                }
                client2.onPageStarted(biliWebView, url, favicon)
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
                client2.onReceivedClientCertRequest(biliWebView, ClientCertRequestWrapper(request))
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                client2.onReceivedError(biliWebView, errorCode, description, failingUrl)
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                client2.onReceivedHttpAuthRequest(biliWebView, HttpAuthHandlerWrapper(handler), host, realm)
            }

            // The platform response is copied field by field into the app's response type.
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                val response = if (errorResponse == null) null else {
                    WebResourceResponse2(errorResponse.mimeType, errorResponse.encoding,
                            errorResponse.statusCode, errorResponse.reasonPhrase,
                            errorResponse.responseHeaders, errorResponse.data)
                }

                // The client hears about HTTP errors only when the platform supplied a response
                // object.
                if (response != null) {
                    client2.onReceivedHttpError(biliWebView, WebResourceRequestWrapper(request), response)
                }
            }

            override fun onReceivedLoginRequest(view: WebView, realm: String, account: String?, args: String) {
                client2.onReceivedLoginRequest(biliWebView, realm, account, args)
            }

            // Handler and error are wrapped even when null. The wrappers then ignore proceed and
            // cancel, and report -1 and a null URL.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                client2.onReceivedSslError(biliWebView, SslErrorHandlerWrapper(handler), SslErrorWrapper(error))

            }

            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                return client2.onRenderProcessGone(biliWebView, detail)
            }

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                client2.onScaleChanged(biliWebView, oldScale, newScale)
            }

            override fun onTooManyRedirects(view: WebView?, cancelMsg: Message?, continueMsg: Message?) {
                client2.onTooManyRedirects(biliWebView, cancelMsg, continueMsg)

            }

            override fun onUnhandledKeyEvent(view: WebView, event: KeyEvent) {
                client2.onUnhandledKeyEvent(biliWebView, event)
            }

            // Asks the interceptor first, with no request headers, and falls back to the client
            // only when the interceptor gives null. With no interceptor, the client alone decides.
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                val interceptor2 = interceptor
                return if (interceptor2 != null) {
                    val res = interceptor2.interceptRequest(biliWebView, Uri.parse(url), null)
                    var resWrapper = toWebResourceResponse(res)
                    if (resWrapper == null) {
                        resWrapper = toWebResourceResponse(client2.shouldInterceptRequest(biliWebView, url))
                    }
                    resWrapper
                } else {
                    toWebResourceResponse(client2.shouldInterceptRequest(biliWebView, url))
                }
            }

            override fun shouldOverrideKeyEvent(view: WebView, event: KeyEvent): Boolean {
                return client2.shouldOverrideKeyEvent(biliWebView, event)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                setPageRedirected(pageLoading)
                return client2.shouldOverrideUrlLoading(biliWebView, url)
            }


            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                client2.onReceivedError(biliWebView, WebResourceRequestWrapper(request), WebResourceErrorWrapper(error))
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                setPageRedirected(pageLoading)
                return client2.shouldOverrideUrlLoading(biliWebView, WebResourceRequestWrapper(request))
            }

            // Only GET requests reach the interceptor, along with their headers. A POST, for
            // example, goes straight to the client, as does a GET the interceptor returns null
            // for.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                val interceptor2 = interceptor
                if ("GET".equals(request.method, true) && interceptor2 != null) {
                    val res = interceptor2.interceptRequest(biliWebView, request.url, request.requestHeaders)
                    val resWrapper = toWebResourceResponse(res)
                    if (resWrapper != null) {
                        return resWrapper
                    }
                }
                return toWebResourceResponse(client2.shouldInterceptRequest(biliWebView, WebResourceRequestWrapper(request)))
            }
        })
    }

    /**
     * A new non-null interceptor reinstalls the platform client, with the saved adapter or a
     * default WebViewClientAdapter when none was set, so the intercepting callbacks are active
     * even if no client was set before.
     */
    override fun setWebViewInterceptor(interceptor2: WebBridgeDelegate?) {
        interceptor = interceptor2
        if (interceptor2 != null) {
            // A null interceptor leaves the current client in place. Its callbacks read the
            // interceptor field at call time, so they fall back to the client alone.
            setWebViewClient(clientCallback ?: WebViewClientAdapter())
        }
    }

    override fun getInnerView(): View = this

    /**
     * Track drawables are accepted and ignored here and in the vertical variant.
     */
    override fun setHorizontalTrackDrawable(drawable: Drawable?) {

    }

    override fun setVerticalTrackDrawable(drawable: Drawable?) {

    }

    /**
     * Forwards progress, titles, the default video poster, geolocation prompts and file choosing
     * to the app's chrome client. Every other chrome callback is a no-op or returns a fixed
     * answer.
     */
    class WebChromeClientDelegate(private val client: WebChromeClient2, private val webView: CallbackWebView) : WebChromeClient() {

        override fun getDefaultVideoPoster(): Bitmap? {
            return client.fetchDefaultVideoPoster()
        }

        @Suppress("DEPRECATION")
        override fun getVideoLoadingProgressView(): View? {
            return null
        }

        override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {

        }

        override fun onCloseWindow(window: WebView?) {

        }

        override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {

        }

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            return false
        }

        /**
         * Grants the page's estimated size as the new quota; an estimate of 5 MB sets the quota to
         * 5 MB.
         */
        override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
            quotaUpdater?.updateQuota(estimatedDatabaseSize)
        }

        override fun onGeolocationPermissionsHidePrompt() {
        }

        /**
         * The platform callback is wrapped so the app client can answer with origin, allow and
         * retain.
         */
        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            client.allowGeolocation(origin, GeolocationPermissionWrapper(callback))
        }

        override fun onHideCustomView() {
        }

        /**
         * Returning false here and for the other JS dialogs leaves them to the WebView's default
         * handling.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }

        override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            return false
        }

        /**
         * Returning true tells the WebView to interrupt a long-running script.
         */
        override fun onJsTimeout(): Boolean {
            return true
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            client.onProgressChanged2(webView.biliWebView, newProgress)
        }

        /**
         * Passes the current quota back, so the cache limit stays the same.
         */
        override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
            quotaUpdater?.updateQuota(quota)
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {

        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            client.onReceivedTitle2(webView.biliWebView, title)
        }

        override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {

        }

        override fun onRequestFocus(view: WebView?) {

        }

        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {

        }

        /**
         * The wrapper is typed with a nullable array argument and cast to the client's expected
         * callback type; the type argument is erased at runtime, so the cast does not check it.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Suppress("UNCHECKED_CAST")
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            // This is qualified because the webView parameter shadows the delegate's field of the
            // same name.
            // The page's callback takes null (no file) too, as FileChooserClient hands it.
            return client.onShowFileChooser2(this@WebChromeClientDelegate.webView.biliWebView, UriArrayCallbackWrapper(filePathCallback) as JsValueCallback<Array<Uri>>, FileChooserRequest(fileChooserParams))
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return false
        }

        @Suppress("DEPRECATION")
        override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback?) {

        }

        /**
         * Exposes only the chooser intent and the accepted MIME types from the platform
         * parameters.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private class FileChooserRequest(private val params: WebChromeClient.FileChooserParams) : WebChromeClient2.FileChooserParams() {

            override fun createIntent(): Intent {
                return params.createIntent()
            }

            override fun getAcceptTypes(): Array<String> {
                return params.acceptTypes
            }
        }

        private class GeolocationPermissionWrapper(private val callback: GeolocationPermissions.Callback?) : GeolocationCallback {
            /**
             * When the platform gives no callback, the property itself is null instead of a no-op
             * lambda, so the app client can tell the two cases apart.
             */
            override val permissionCallback: ((String?, Boolean, Boolean) -> Unit)? = callback?.let { cb -> { origin, allow, retain -> cb.invoke(origin, allow, retain) } }
        }

        /**
         * Declared with a nullable array type so that a null result can pass through to the page's
         * callback.
         */
        private class UriArrayCallbackWrapper(private val callback: ValueCallback<Array<Uri>>?) : JsValueCallback<Array<Uri>?> {
            // null when the page gets no file (a cancel, or a request still waiting for permissions).
            override fun onReceiveValue(value: Array<Uri>?) {
                callback?.onReceiveValue(value)
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequest(request: PermissionRequest) {

        }

        override fun onPermissionRequestCanceled(request: PermissionRequest) {

        }
    }

    private class WebResourceErrorWrapper(error: WebResourceError?) : WebResourceError2()

    /**
     * Exposes only the request URL, which is null when the platform passed no request.
     */
    private class WebResourceRequestWrapper(private val request: WebResourceRequest?) : WebResourceRequest2 {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun getUrl(): Uri? = request?.url

    }

    private class SslErrorHandlerWrapper(private val handler: SslErrorHandler?) : SslErrorHandler2 {
        override fun cancel() {
            handler?.cancel()
        }

        override fun proceed() {
            handler?.proceed()
        }
    }

    private class SslErrorWrapper(private val error: SslError?) : SslError2 {

        /**
         * A missing SslError is reported as primary error -1.
         */
        override fun getPrimaryError(): Int = error?.primaryError ?: -1

        override fun getUrl(): String? = error?.url
    }

    /**
     * Only cancellation is exposed, so the app client cannot proceed with credentials through this
     * wrapper.
     */
    private class HttpAuthHandlerWrapper(private val handler: HttpAuthHandler) : HttpAuthCallback {
        override fun cancel() {
            handler.cancel()
        }
    }

    /**
     * Executing the action cancels the platform certificate request, which declines the client
     * certificate request.
     */
    internal class ClientCertRequestWrapper(private val request: ClientCertRequest) : ActionHandler() {
        override fun execute() {
            request.cancel()
        }
    }
}
