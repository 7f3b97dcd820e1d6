/*
 * Declares what a web view implementation must offer so callers can load pages, navigate, read
 * scroll and scale metrics, change scrollbars and settings, bridge JavaScript, and tear the view
 * down without depending on one concrete view class. Behavior is supplied from outside through
 * setters: a WebViewClientAdapter, a WebChromeClient2, a gesture listener, an interceptor, a
 * download listener and a WebBehaviorObserver. The nullable setter parameters let a caller pass
 * null for a client, observer or listener.
 */
package app.webview.log

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import app.download.DownloadListener2
import app.download.JsValueCallback
import app.download.WebBridgeDelegate
import app.download.WebViewGestureListener
import com.bilibili.app.comm.bh.BiliWebView

interface BiliWebViewDelegate {

    fun loadUrl(url: String)

    fun getTitle(): String?

    fun getUrl(): String?

    fun getOriginalUrl(): String?

    fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?)

    fun getWebScrollX(): Int

    fun getWebScrollY(): Int

    fun canGoBack(): Boolean

    fun goBack()

    fun getProgress(): Int

    fun getBiliHitTestResult(): BiliWebView.BiliHitTestResult?

    fun getFavicon(): Bitmap?

    fun computeHorizontalScrollExtent(): Int

    fun computeHorizontalScrollOffset(): Int

    fun computeHorizontalScrollRange(): Int

    fun computeVerticalScrollExtent(): Int

    fun computeVerticalScrollOffset(): Int

    fun computeVerticalScrollRange(): Int

    fun setHorizontalScrollBarEnabled(enabled: Boolean)

    fun setVerticalScrollBarEnabled(enabled: Boolean)

    fun setVerticalTrackDrawable(drawable: Drawable?)

    fun setHorizontalTrackDrawable(drawable: Drawable?)

    fun setLayerType(layerType: Int, paint: Paint?)

    /**
     * Returns the typed wrapper, whose user agent accessors throw if it holds no WebSettings,
     * while getWebSettings below returns an untyped object.
     */
    fun getBiliWebSettings(): WebSettingsWrapper?

    fun getWebSettings(): Any?

    fun setWebViewCallbackClient(listener: WebViewGestureListener)

    fun setWebViewClient(webViewClient: WebViewClientAdapter?)

    fun setWebChromeClient(webChromeClient: WebChromeClient2?)

    fun setWebViewInterceptor(listener: WebBridgeDelegate?)

    fun setBiliWebView(biliWebView: BiliWebView)

    fun setWebBehaviorObserver(observer: WebBehaviorObserver?)

    fun setDownloadListener(listener: DownloadListener2?)

    fun setInitialScale(scaleInPercent: Int)

    fun getContentHeight(): Int

    fun getScale(): Float

    fun setDebuggable(debuggable: Boolean)

    fun addJavascriptInterface(bridgeObject: Any, name: String)

    fun removeJavascriptInterface(name: String)

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun evaluateJavascript2(script: String, resultCallback: JsValueCallback<String>? = null)

    fun destroy()

    /**
     * The return type is non-null, so every implementation must hand back an actual View instance.
     */
    fun getInnerView(): View

}
