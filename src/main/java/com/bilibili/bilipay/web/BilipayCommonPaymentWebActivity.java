/*
 * Payment web page that turns on JavaScript and injects the universal bridge under the name
 * "bilipay". When the page reports a result through the bridge, the result code is returned to the
 * caller as RESULT_OK with an extra. An activity destroyed before any report returns
 * RESULT_CANCELED.
 */
package com.bilibili.bilipay.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebSettings;

import com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity;
import com.bilibili.bilipay.web.hybrid.BilipayJavaScriptBridgeUniversal;

@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
public class BilipayCommonPaymentWebActivity extends BilipayBaseWebActivity {
    // -1 means the page has not reported a result yet; onDestroy checks this sentinel.
    private int mWebPayResultCode = -1;

    @Override // com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity
    public void initJsbridge() {
        BilipayJavaScriptBridgeUniversal bilipayJavaScriptBridgeUniversal = new BilipayJavaScriptBridgeUniversal(this.mWebView);
        // Removing the name first means a repeated call replaces the earlier bridge object instead
        // of stacking a second one.
        this.mWebView.removeJavascriptInterface(BilipayJavaScriptBridgeUniversal.INJECT_BILIPAY_OBJECT_NAME);
        this.mWebView.addJavascriptInterface(bilipayJavaScriptBridgeUniversal, BilipayJavaScriptBridgeUniversal.INJECT_BILIPAY_OBJECT_NAME);
    }

    @Override // com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity
    public void initWebSetting() {
        super.initWebSetting();
        WebSettings settings = this.mWebView.getSettings();
        // This overrides the base settings, which disable JavaScript; the injected bridge cannot
        // be called without it.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages may open new windows, which the base chrome client's onCreateWindow redirects back
        // into the main WebView.
        settings.setSupportMultipleWindows(true);
    }

    @Override // com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity
    public void onDestroy() {
        // Only applies when onWebPayResult never ran; a reported result has already set RESULT_OK.
        if (this.mWebPayResultCode == -1) {
            setResult(RESULT_CANCELED);
        }
        super.onDestroy();
    }

    // Reached from the bridge's payProcessDone call. The code is stored before finish() so that
    // onDestroy does not override RESULT_OK with RESULT_CANCELED.
    public void onWebPayResult(int code) {
        this.mWebPayResultCode = code;
        Intent intent = new Intent();
        intent.putExtra("webPayResultCode", this.mWebPayResultCode);
        setResult(RESULT_OK, intent);
        finish();
    }
}
