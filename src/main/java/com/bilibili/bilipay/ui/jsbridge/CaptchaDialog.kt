/*
 * Hosts a captcha web page inside a dialog and relays captcha results between the page and native
 * code. The init block fixes the address to load, and onCreateView inflates the layout, sizes it
 * and calls onPrepareWebView. That method configures the WebView, builds the JavaScript bridge
 * proxy and registers the "secure" handlers. The page is loaded when the dialog attaches to its
 * window. Load errors are replaced by an inline error page whose image is served from app
 * resources. After the bridge hands an image-captcha request to native code, its callback id is
 * stored with setJsCallbackId, and imageCaptchaSuccess or imageCaptchaError answer through it.
 */
package com.bilibili.bilipay.ui.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.download.SslError2
import app.download.SslErrorHandler2
import app.download.WebResourceResponse2
import app.log2.Logger2
import app.webview.log.WebViewClientAdapter
import json.JsArgs
import com.bilibili.app.comm.bh.BiliWebView
import com.bilibili.bilipay.ui.R
import dialog.BaseDialog
import java.io.InputStream
import java.net.URLDecoder

/**
 * url and isNightTheme are read only by the init block; a null captchaCallback is resolved later
 * in onPrepareWebView.
 */
open class CaptchaDialog constructor(context: Context, url: String?, isNightTheme: Boolean, private val captchaCallback: JsBridgeCallHandlerSecure.CaptchaCallback? = null) : BaseDialog<CaptchaDialog>(context, true) {
    /**
     * Id of the pending JavaScript callback; 0 means none, so the imageCaptcha result methods send
     * nothing while it is 0.
     */
    private var jsCallbackId = 0
    private var mJsbProxy: BiliJsBridgeProxyV2? = null

    private var mUrl: String? = null

    var mWebView: BiliWebView? = null

    private fun callbackToJavaScript(callbackId: Int, serializedMessage: String?) {
        mJsbProxy?.jsonCallbackToJs(callbackId, serializedMessage)
    }

    override fun onCreateView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.bili_pay_dialog_captcha_new, null)
        mWebView = view.findViewById(R.id.webview)
        mWebView?.run {
            innerView?.setBackgroundColor(Color.TRANSPARENT)
        }
        val dm: DisplayMetrics = mDisplayMetrics
        // The shorter screen side is used, so the size is the same in portrait and landscape: for
        // 1080x2340 it is 1080, giving width 864 and height 842 (864 * 0.975 = 842.4, truncated).
        val screenWidth = if (dm.widthPixels > dm.heightPixels) dm.heightPixels else dm.widthPixels
        val width = (screenWidth * 0.8f).toInt()
        val height = (width * 0.975f).toInt()
        mWebView?.layoutParams = FrameLayout.LayoutParams(width, height)
        // The base dialog's control container is given the same size as the WebView.
        mLlControlHeight.layoutParams = LinearLayout.LayoutParams(width, height)
        onPrepareWebView()
        return view
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun onPrepareWebView() {
        // A layout without the webview id stops setup here; every later step relies on mWebView
        // being non-null.
        if (mWebView == null) return
        mWebView?.biliWebSettings?.run {
            webSettings!!.run {
                setSupportZoom(true)
                builtInZoomControls = true
                displayZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptEnabled = true
                allowFileAccess = false
            }
            getUserAgent().also {
                // An empty user agent from the settings is replaced by getDefaultUA.
                setUserAgent(if (!TextUtils.isEmpty(it)) it!! else getDefaultUA())
            }
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        mJsbProxy = BiliJsBridgeProxyV2.Builder(mWebView!!).build()
        // With no callback passed in, the dialog's context is cast instead, so it must then
        // implement CaptchaCallback.
        val captchaCallback = captchaCallback ?: mContext as JsBridgeCallHandlerSecure.CaptchaCallback
        // Registers the handlers under the "secure" namespace; the factory gives each handler it
        // creates the same callback.
        mJsbProxy!!.registerBuiltin("secure", JsBridgeCallHandlerSecure.JsBridgeSecureFactory(captchaCallback))
        mWebView!!.setWebViewClient(object : WebViewClientAdapter() {
            override fun onReceivedError(view: BiliWebView, errorCode: Int, description: String?, failingUrl: String?) {
                Logger2.i("captcha", "errorCode:$errorCode, errorMsg:$description")
                // Replaces the failed page with buildErrorPage, using the resource scheme as base
                // URL so the page's relative image name resolves under it.
                mWebView?.loadDataWithBaseURL(SCHEMA_RES, buildErrorPage(), null, "UTF-8", null)
            }

            override fun onReceivedSslError(view: BiliWebView, handler: SslErrorHandler2?, error: SslError2?) {
                super.onReceivedSslError(view, handler, error)
            }

            override fun shouldInterceptRequest(view: BiliWebView, url: String?): WebResourceResponse2? {
                if (url != null && url.startsWith(SCHEMA_RES)) {
                    val resName: String = url.substring(20)
                    if (RES_NAME_ERROR == URLDecoder.decode(resName)) {
                        // If the resource cannot be opened, the request falls through to the
                        // default handling below.
                        errorImageResponse(view.context!!)?.let { return it }
                    }
                }
                return super.shouldInterceptRequest(view, url)
            }
        })

        // These named JavaScript interfaces are removed from the WebView, leaving the registered
        // bridge as its native entry point.
        mWebView!!.removeJavascriptInterface("searchBoxJavaBridge_")
        mWebView!!.removeJavascriptInterface("accessibility")
        mWebView!!.removeJavascriptInterface("accessibilityTraversal")
    }

    @SuppressLint("ResourceType")
    private fun errorImageResponse(context: Context): WebResourceResponse2? {
        var ins: InputStream? = null
        try {
            // A missing resource is logged and leaves ins null, so the method returns null.
            ins = context.resources.openRawResource(R.drawable.img_holder_error_style1)
        } catch (e: Resources.NotFoundException) {
            Logger2.f(e.message, e)
        }
        // The opened stream is handed to the response as its body.
        return ins?.let { WebResourceResponse2("image/png", "UTF-8", it) }
    }

    override fun onAttachedToWindow() {
        setUiBeforeShow()
    }

    fun imageCaptchaSuccess() {
        // Answers with code "0" and an empty message.
        if (jsCallbackId != 0) {
            val args = JsArgs()
            args.put("code", "0")
            args.put("message", "")
            callbackToJavaScript(jsCallbackId, args.toJsonString())
        }
    }

    fun imageCaptchaError(code: Int, message: String?) {
        if (jsCallbackId != 0) {
            val args = JsArgs()
            args.put("code", code.toString())
            args.put("message", message ?: "")
            callbackToJavaScript(jsCallbackId, args.toJsonString())
        }
    }

    override fun onDetachedFromWindow() {
        // The teardown runs only once, because it nulls mJsbProxy; it also clears mWebView and
        // resets the callback id to 0.
        if (mJsbProxy != null) {
            mJsbProxy?.onDestroy()
            mJsbProxy = null
            mWebView = null
            jsCallbackId = 0
        }
        super.onDetachedFromWindow()
    }

    override fun setUiBeforeShow() {
        // Called from onAttachedToWindow, so the page loads each time the dialog is attached.
        mUrl?.let { mWebView?.loadUrl(it) }
    }

    fun setJsCallbackId(jsCallbackId: Int) {
        this.jsCallbackId = jsCallbackId
    }

    override fun getHeight(context: Context?): Int {
        return 0
    }

    private fun getDefaultUA(): String {
        // If the http.agent property is missing, a Dalvik-style string is built from the VM
        // version (or "1.6.0" if that is empty) and the Build fields.
        var defaultUa = System.getProperty("http.agent")
        if (defaultUa == null) {
            val version = System.getProperty("java.vm.version")
            defaultUa = "Dalvik/" + (if (TextUtils.isEmpty(version)) "1.6.0" else version) + " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")"
        }
        return defaultUa
    }

    companion object {
        private const val SCHEMA_RES = "file:///android_res/"
        private const val RES_NAME_ERROR = "img_holder_error_style1"

        /**
         * The page centres the error image, whose src is the bare resource name, above the text
         * "加载失败".
         */
        private fun buildErrorPage(): String {
            val builder = StringBuilder()
            builder.append("<html>").append("<head>")
            builder
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,")
                .append("minimum-scale=1.0,maximum-scale=1.0,minimal-ui\">")
            builder.append("</head>").append("<body>")
            builder
                .append("<div style=\"position: absolute; top: 50%; left: 50%; -webkit-transform: translate(-50%, -50%);")
                .append("-moz-transform: translate(-50%, -50%);-ms-transform: translate(-50%, -50%);")
                .append("-o-transform: translate(-50%, -50%);")
                .append("transform: translate(-50%, -50%);\">")
                .append("<img style=\"width: 13.13rem; height: 7.25rem; display: block; margin: 0 auto;\"")
                .append(" src=\"$RES_NAME_ERROR\" alt=\"error_img\">")
                .append("<p id=\"tips\" style=\"color: #686868; text-align: center; font-size: 0.88rem; margin-top: 0.63rem\">")
                .append("加载失败")
                .append("</p>")
                .append("</div>")
            builder.append("</body>").append("<html>")
            return builder.toString()
        }
    }

    init {
        if (url == null || url.isEmpty()) {
            Logger2.d("CaptchaDialog", "url is null!")
            mUrl = ""
        } else if (isNightTheme) {
            mUrl = Uri.parse(url).buildUpon().appendQueryParameter("night", "true").toString()
        } else {
            mUrl = url
        }
        // Tapping outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false)
    }
}
