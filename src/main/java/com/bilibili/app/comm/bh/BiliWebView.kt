/*
 * Wraps one inner web view delegate in a FrameLayout and forwards navigation, script, scroll,
 * scrollbar and client calls to it, so callers only deal with this container. The constructor
 * builds the delegate, fills the container with it, links it back to this wrapper, installs a
 * default chrome client, and records the type and start and end times of setup. The offline and
 * version getters read from whatever interceptor was last passed to setWebViewInterceptor and fall
 * back to null, 0 or -1 when none is set. The global flag is read once from shared preferences and
 * is combined with a styled attribute to decide useNativeView.
 */
package com.bilibili.app.comm.bh

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import app.download.DownloadListener2
import app.download.JsValueCallback
import app.download.WebBridgeDelegate
import app.download.WebViewGestureListener
import app.log2.Logger2
import app.runtime.Foundation
import app.util.WireFormatUtil
import app.webview.log.AttrIds
import app.webview.log.BiliWebViewDelegate
import app.webview.log.CallbackWebView
import app.webview.log.WebBehaviorObserver
import app.webview.log.WebChromeClient2
import app.webview.log.WebSettingsWrapper
import app.webview.log.WebViewClientAdapter
import prefs.PrefFunctions

/**
 * The wrapped context goes to the superclass here, and the inner view gets its own separately
 * wrapped context in init.
 */
open class BiliWebView(context: Context, attributeSet: AttributeSet?) : FrameLayout(wrapContext(context), attributeSet) {
    
    private var useNativeView = true
    /**
     * Assigned in init before any other member touches it, so every forwarding method may rely on
     * it.
     */
    private lateinit var mWebView: BiliWebViewDelegate
    private lateinit var contentView: ViewGroup
    private var webViewInterceptor: WebBridgeDelegate? = null

    open val webView: BiliWebViewDelegate
        get() = mWebView

    val offlineModName: String? get() = webViewInterceptor?.userAgent()

    val offlineModVersion: String? get() = webViewInterceptor?.baseUrl

    val gsrHash: String? get() = webViewInterceptor?.name

    /**
     * Falls back to 0 when no interceptor is set.
     */
    val gsr: Int get() = webViewInterceptor?.minVersion ?: 0

    /**
     * Falls back to -1 when no interceptor is set, so callers can tell that case apart from a real
     * status.
     */
    val offlineStatus: Int get() = webViewInterceptor?.maxVersion ?: -1

    val favicon: Bitmap? get() = mWebView.getFavicon()

    var webViewType: Int = 0
        private set

    val contentHeight: Int get() = mWebView.getContentHeight()

    val title: String? get() = mWebView.getTitle()

    val biliHitTestResult: BiliHitTestResult? get() = mWebView.getBiliHitTestResult()

    val progress: Int get() = mWebView.getProgress()

    val url: String? get() = mWebView.getUrl()

    val originalUrl: String? get() = mWebView.getOriginalUrl()

    val scale: Float get() = mWebView.getScale()

    val webScrollX: Int get() = mWebView.getWebScrollX()

    val webScrollY: Int get() = mWebView.getWebScrollY()

    val webSettings: Any? get() = mWebView.getWebSettings()

    /**
     * The `!!` throws NullPointerException if the delegate has no settings wrapper to return.
     */
    val biliWebSettings: WebSettingsWrapper get() = mWebView.getBiliWebSettings()!!

    val innerView: View get() = mWebView.getInnerView()

    /**
     * Property initializers and init blocks run in declaration order, so this time is taken just
     * before init starts. With webViewInitEndTs the gap covers the whole inner-view setup, for
     * example 1000 to 1045 gives 45 ms.
     */
    var webViewInitStartTs = SystemClock.elapsedRealtime()
        private set

    var webViewInitEndTs: Long = 0
        private set

    init {
        val attrIds = AttrIds.attrIds
        // The default style attribute is webViewStyle, and the array is recycled at the end of
        // this step before any other work.
        val typedArray = context.obtainStyledAttributes(attributeSet, attrIds, android.R.attr.webViewStyle, 0)
        typedArray.getInt(1, 0)
        // True only when the global flag is set and attribute index 0 is true. That attribute
        // defaults to the "webview_bh_enable" preference, which itself defaults to true. If the
        // global flag is false, `&&` skips reading the attribute at all.
        useNativeView = globalBhEnabled && typedArray.getBoolean(0, PrefFunctions.boolDefault("webview_bh_enable", true))
        typedArray.recycle()
        Log.i("BiliWebView", "webview init: NA")
        mWebView = CallbackWebView(wrapContext(context))
        if (!PrefFunctions.boolDefault("enable_webview_hardware_accelerate_new", true)) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            Logger2.logMessage("BiliWebView", "Disable hardware accelerate")
        }
        // The cast throws ClassCastException unless the delegate is itself a ViewGroup.
        contentView = mWebView as ViewGroup
        // Copies any background the superclass constructor applied to this container, so the inner
        // view shows the same one.
        contentView.background = background
        // MATCH_PARENT both ways, so the inner view fills this container.
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Adds the view through the FrameLayout implementation directly.
        super.addView(contentView, layoutParams)
        // Gives the delegate a reference back to this wrapper.
        this.mWebView.setBiliWebView(this)
        // Sets a default chrome client; a later setWebChromeClient call replaces it.
        this.mWebView.setWebChromeClient(WebChromeClient2())
        setWebViewType(mWebView)
        webViewInitEndTs = SystemClock.elapsedRealtime()
    }

    /**
     * Maps 1, 2 and 3 to names and any other value to "unknown".
     */
    private fun getWebViewTypeString(): String {
        return when (webViewType) {
            1 -> {
                "x5"
            }
            2 -> {
                "native"
            }
            3 -> {
                "native-downgrade"
            }
            else -> {
                "unknown"
            }
        }
    }

    // Only the system WebView is used, so the type is always "native".
    private fun setWebViewType(mWebView: BiliWebViewDelegate) {
        webViewType = 2
    }

    fun addJavascriptInterface(js: Any, name: String?) {
        // A null name throws NullPointerException before it reaches the delegate.
        mWebView.addJavascriptInterface(js, name!!)
    }

    fun canGoBack(): Boolean {
        return mWebView.canGoBack()
    }

    override fun computeHorizontalScrollExtent(): Int {
        return mWebView.computeHorizontalScrollExtent()
    }

    override fun computeHorizontalScrollOffset(): Int {
        return mWebView.computeHorizontalScrollOffset()
    }

    override fun computeHorizontalScrollRange(): Int {
        return mWebView.computeHorizontalScrollRange()
    }

    override fun computeVerticalScrollExtent(): Int {
        return mWebView.computeVerticalScrollExtent()
    }

    override fun computeVerticalScrollOffset(): Int {
        return mWebView.computeVerticalScrollOffset()
    }

    override fun computeVerticalScrollRange(): Int {
        return mWebView.computeVerticalScrollRange()
    }

    fun destroy() {
        mWebView.destroy()
    }

    fun evaluateJavascript2(script: String, callback: JsValueCallback<String>?) {
        mWebView.evaluateJavascript2(script, callback)
    }

    fun goBack() {
        mWebView.goBack()
    }

    fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    fun loadUrl(url: String) {
        mWebView.loadUrl(url)
    }

    fun removeJavascriptInterface(js: String) {
        mWebView.removeJavascriptInterface(js)
    }

    /**
     * Scrolls the inner view rather than this frame, so this container's own scroll offsets stay
     * unchanged.
     */
    override fun scrollBy(x: Int, y: Int) {
        contentView.scrollBy(x, y)
    }

    override fun scrollTo(x: Int, y: Int) {
        contentView.scrollTo(x, y)
    }

    fun setBiliWebView(webView: BiliWebView) {
        mWebView.setBiliWebView(webView)
    }

    fun setDebuggable(canDebug: Boolean) {
        mWebView.setDebuggable(canDebug)
    }

    fun setDownloadListener(downloadListener: DownloadListener2?) {
        mWebView.setDownloadListener(downloadListener)
    }

    override fun setHorizontalScrollBarEnabled(horizontalScrollBarEnabled: Boolean) {
        mWebView.setHorizontalScrollBarEnabled(horizontalScrollBarEnabled)
    }

    fun setHorizontalTrackDrawable(drawable: Drawable?) {
        mWebView.setHorizontalTrackDrawable(drawable)
    }

    fun setInitialScale(initialScale: Int) {
        mWebView.setInitialScale(initialScale)
    }

    /**
     * The listener is set on the inner view, which is the view that receives the touches.
     */
    override fun setOnLongClickListener(listener: View.OnLongClickListener?) {
        contentView.setOnLongClickListener(listener)
    }

    override fun setOnTouchListener(listener: View.OnTouchListener?) {
        contentView.setOnTouchListener(listener)
    }

    /**
     * If the call throws and its stack trace names a missing package, a WebView that cannot be
     * loaded, or no installed WebView provider, the exception is logged and swallowed. Any other
     * exception is rethrown unchanged.
     */
    override fun setOverScrollMode(mode: Int) {
        try {
            super.setOverScrollMode(mode)
        } catch (e: Exception) {
            val stackTraceString = Log.getStackTraceString(e)
            if (stackTraceString.contains("android.content.pm.PackageManager\$NameNotFoundException") || stackTraceString.contains("java.lang.RuntimeException: Cannot load WebView") || stackTraceString.contains("android.webkit.WebViewFactory\$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                Logger2.logException("BiliWebView", e)
                return
            }
            throw e
        }
    }

    override fun setVerticalScrollBarEnabled(verticalScrollBarEnabled: Boolean) {
        mWebView.setVerticalScrollBarEnabled(verticalScrollBarEnabled)
    }

    fun setVerticalTrackDrawable(drawable: Drawable?) {
        mWebView.setVerticalTrackDrawable(drawable)
    }

    fun setWebBehaviorObserver(observer: WebBehaviorObserver?) {
        mWebView.setWebBehaviorObserver(observer)
    }

    fun setWebChromeClient(webChromeClient: WebChromeClient2?) {
        mWebView.setWebChromeClient(webChromeClient)
    }

    fun setWebViewCallbackClient(client: WebViewGestureListener) {
        mWebView.setWebViewCallbackClient(client)
    }

    fun setWebViewClient(webViewClient: WebViewClientAdapter?) {
        mWebView.setWebViewClient(webViewClient)
    }

    fun setWebViewInterceptor(interceptor: WebBridgeDelegate?) {
        // When useNativeView is false, a non-null interceptor is released first, but it is still
        // stored and handed to the delegate afterward.
        if (!useNativeView && interceptor != null) {
            interceptor.release()
        }
        webViewInterceptor = interceptor
        mWebView.setWebViewInterceptor(interceptor)
    }

    /**
     * Holds a nullable platform hit-test result and exposes it to Java as a plain mutable field.
     */
    class BiliHitTestResult(@JvmField var hitTestResult: WebView.HitTestResult?)

    companion object {
        @JvmField
        var globalBhEnabled: Boolean = run {
            val foundation = requireNotNull(Foundation.instance) { "Need Init Foundation" }
            val store = WireFormatUtil.getBLSharedPreferences(foundation.app, "BiliWebView", true)
            store.getBoolean("global_bh_flag", true)
        }

        // On API 22 and below the WebView gets a context with a fresh configuration.
        private fun wrapContext(context: Context): Context {
            var context = context
            // For example, API 22 gets a new context built from an empty Configuration, while API
            // 23 and above get the original context back.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                context = context.createConfigurationContext(Configuration())
            }
            return context
        }

        @JvmStatic
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun setWebContentsDebuggingEnabled(enabled: Boolean) {
        }
    }
}
