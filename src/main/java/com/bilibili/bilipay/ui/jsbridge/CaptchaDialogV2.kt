/*
 * Shows the same captcha page as CaptchaDialog but sized to the full display, with the WebView
 * setup, bridge, page loading and callback handling all inherited.
 */
package com.bilibili.bilipay.ui.jsbridge

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.bilibili.bilipay.ui.R

/**
 *    desc:需要验证码的webView全屏显示
 */
class CaptchaDialogV2 : CaptchaDialog {
    /**
     * Without a callback, onPrepareWebView falls back to casting the context to CaptchaCallback.
     */
    constructor(context: Context, url: String?, isNightTheme: Boolean) : this(context, url, isNightTheme, null)
    constructor(context: Context, url: String?, isNightTheme: Boolean, captchaCallback: JsBridgeCallHandlerSecure.CaptchaCallback? = null) : super(context, url, isNightTheme, captchaCallback)


    override fun onCreateView(): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.bili_pay_dialog_captcha_new_v2, null)
        mWebView = view.findViewById(R.id.webview)
        mWebView?.run {
            innerView?.setBackgroundColor(Color.TRANSPARENT)
        }
        val screenWidth = mDisplayMetrics.widthPixels
        val screenHeight = mDisplayMetrics.heightPixels
        // The size is applied to the WebView's inner view, not to BiliWebView itself as the parent
        // class does.
        mWebView?.innerView?.layoutParams = FrameLayout.LayoutParams(screenWidth, screenHeight)
        mLlControlHeight.layoutParams = LinearLayout.LayoutParams(screenWidth, screenHeight)
        onPrepareWebView()
        return view
    }
}
