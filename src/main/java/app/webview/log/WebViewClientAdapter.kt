/*
 * Gives default handling for page-loading callbacks, so subclasses override only what they need.
 * Most hooks do nothing, but HTTP auth requests and SSL errors are cancelled, while client
 * certificate requests run the handler's execute. The three shouldInterceptRequest overloads
 * reduce their input to a non-null Uri and funnel into one private method that returns null, so no
 * request is intercepted unless an overload is overridden. The request-based
 * shouldOverrideUrlLoading forwards to the String overload.
 */
package app.webview.log

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.webkit.RenderProcessGoneDetail
import app.download.ActionHandler
import app.download.HttpAuthCallback
import app.download.SslError2
import app.download.SslErrorHandler2
import app.download.WebResourceError2
import app.download.WebResourceRequest2
import app.download.WebResourceResponse2
import com.bilibili.app.comm.bh.BiliWebView

open class WebViewClientAdapter {

    open fun doUpdateVisitedHistory(view: BiliWebView, url: String?, isReload: Boolean) {}

    open fun onFormResubmission(view: BiliWebView, dontResend: Message?, resend: Message?) {}

    open fun onLoadResource(view: BiliWebView, url: String?) {}

    open fun onPageCommitVisible(view: BiliWebView, url: String?) {}

    open fun onPageFinished(view: BiliWebView, url: String?) {}

    open fun onPageStarted(view: BiliWebView, url: String?, favicon: Bitmap?) {}

    open fun onReceivedError(view: BiliWebView, errorCode: Int, description: String?, failingUrl: String?) {}

    open fun onReceivedError(view: BiliWebView, request: WebResourceRequest2?, error: WebResourceError2?) {}

    open fun onReceivedHttpError(view: BiliWebView, request: WebResourceRequest2?, errorResponse: WebResourceResponse2?) {}

    /**
     * @param view BiliWebView
     * @param request HttpAuthCallback
     * @param host String
     * @param realm String
     */
    open fun onReceivedHttpAuthRequest(view: BiliWebView, request: HttpAuthCallback?, host: String?, realm: String?) {
        // The default refuses every credentials challenge; a null callback is ignored.
        request?.cancel()
    }

    open fun onReceivedLoginRequest(view: BiliWebView, realm: String?, account: String?, args: String?) {}

    open fun onReceivedClientCertRequest(view: BiliWebView, request: ActionHandler?) {
        // Unlike the auth and SSL hooks, the default calls execute on the handler instead of
        // cancelling; a null handler is ignored.
        request?.execute()
    }

    open fun onReceivedSslError(view: BiliWebView, handler: SslErrorHandler2?, error: SslError2?) {
        // The default cancels on every SSL error, whatever its kind; a null handler is ignored.
        handler?.cancel()
    }

    /**
     * Returning false reports that the render process loss was not handled by this client.
     */
    open fun onRenderProcessGone(view: BiliWebView, detail: RenderProcessGoneDetail): Boolean {
        return false
    }

    open fun onScaleChanged(view: BiliWebView, oldScale: Float, newScale: Float) {}

    open fun onTooManyRedirects(view: BiliWebView, cancelMsg: Message?, continueMsg: Message?) {}

    open fun onUnhandledKeyEvent(view: BiliWebView, event: KeyEvent) {}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    open fun shouldInterceptRequest(view: BiliWebView, request: WebResourceRequest2): WebResourceResponse2? {
        // A null request URL becomes Uri.EMPTY, so the internal method always receives a non-null
        // Uri.
        return shouldInterceptRequestInternal(view, request.getUrl() ?: Uri.EMPTY)
    }

    open fun shouldInterceptRequest(view: BiliWebView, url: String?): WebResourceResponse2? {
        // A null url is replaced before parsing, so Uri.parse never receives null.
        return shouldInterceptRequestInternal(view, Uri.parse(url ?: ""))
    }

    /**
     * The Bundle is not read; only the request URL is passed on.
     */
    open fun shouldInterceptRequest(webView: BiliWebView, webResourceRequest: WebResourceRequest2, bundle: Bundle): WebResourceResponse2? {
        return shouldInterceptRequestInternal(webView, webResourceRequest.getUrl() ?: Uri.EMPTY)
    }

    open fun shouldIntercept(view: BiliWebView, uri: Uri): Boolean {
        return false
    }

    open fun shouldOverrideKeyEvent(view: BiliWebView, event: KeyEvent): Boolean {
        return false
    }

    open fun shouldOverrideUrlLoading(view: BiliWebView, request: WebResourceRequest2?): Boolean {
        // If request or its URL is null, toString on the null value yields the text "null", so the
        // String overload always gets a non-null string, for example "null" instead of a real URL.
        return shouldOverrideUrlLoading(view, request?.getUrl().toString())
    }

    open fun shouldOverrideUrlLoading(view: BiliWebView, url: String?): Boolean {
        return false
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private fun shouldInterceptRequestInternal(view: BiliWebView, uri: Uri): WebResourceResponse2? {
        return null
    }
}
