/*
 * JavaScript-to-native bridge exposed to pages as "bilipay". A page calls callNative with a JSON
 * string carrying a method, an optional callbackId and a data object. Only payProcessDone is
 * handled: it hands the code to the hosting payment activity. Each response is returned
 * synchronously as JSON; when callbackId is non-zero, the same response is also passed to
 * window._bilipay.callback through a script posted to the WebView's thread.
 */
package com.bilibili.bilipay.web.hybrid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import json.JsArgs;
import json.JsonMapFactory;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bilibili.bilipay.web.BilipayCommonPaymentWebActivity;

import app.util.StringUtils;

import app.log2.Logger2;

public class BilipayJavaScriptBridgeUniversal {
    /**
     * Page-side function that receives asynchronous responses.
     */
    public static final String CALLBACK_METHOD_NAME = "window._bilipay.callback";
    public static final String CALLBACK_OBJECT_NAME = "_bilipay";
    public static final String INJECT_BILIPAY_OBJECT_NAME = "bilipay";
    private static final String JAVA_SCRIPT = "javascript";
    private static final String METHOD_PAY_PROCRESSDONE = "payProcessDone";
    private static final String NAPARAMS_KEY_CALLBACKID = "callbackId";
    private static final String NAPARAMS_KEY_CODE = "code";
    private static final String NAPARAMS_KEY_DATA = "data";
    private static final String NAPARAMS_KEY_METHOD = "method";
    private static final String TAG = "BilipayJSbridge";
    private WebView mWebView;

    public BilipayJavaScriptBridgeUniversal(WebView webView) {
        this.mWebView = webView;
    }

    /**
     * Posting moves the work onto the WebView's thread, because JavascriptInterface methods run on
     * a background thread.
     */
    private void callbackToJavaScript(WebView webView, Object... objArr) {
        if (webView == null) {
            return;
        }
        webView.post(() -> dispatchCallbackToJavaScript(objArr, webView));
    }

    private static void evaluateJavascript(WebView webView, String str) {
        webView.post(() -> dispatchEvaluateJavascript(str, webView));
    }

    /**
     * The code is read from the data object. It is forwarded only when the WebView's context is a
     * BilipayCommonPaymentWebActivity, and the call reports success either way. Any other method
     * name returns error 1000.
     */
    private Object invokeNative(String str, JsArgs data) {
        if (METHOD_PAY_PROCRESSDONE.equals(str)) {
            if (data == null) {
                return NativeResponse.fail(1000, "Invalid method param", null);
            }
            int code = data.getIntValue("code");
            if (!(this.mWebView == null || this.mWebView.getContext() == null || !(this.mWebView.getContext() instanceof BilipayCommonPaymentWebActivity))) {
                ((BilipayCommonPaymentWebActivity) this.mWebView.getContext()).onWebPayResult(code);
            }
            return NativeResponse.suc(null);
        }
        return NativeResponse.fail(1000, "Invalid method.", null);
    }

    /**
     * Builds a script of the form "javascript: try{window._bilipay.callback(...); }
     * catch(error){...}". JsArgs and JSONArray arguments are written as JSON, and other arguments
     * as single-quoted toString() text; null arguments are skipped. For example, a callback id of
     * 7 followed by a null gives callback('7').
     */
    private static void runCallbackToJavaScript(Object[] objArr, WebView webView) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("javascript: try{");
        sb.append(CALLBACK_METHOD_NAME);
        sb.append('(');
        for (Object obj : objArr) {
            if (obj != null) {
                if ((obj instanceof JsArgs) || (obj instanceof JSONArray)) {
                    sb.append(JSON.toJSONString(obj));
                } else {
                    sb.append('\'');
                    sb.append(obj.toString());
                    sb.append('\'');
                }
                sb.append(',');
            }
        }
        // Every appended argument ends with a comma, so this removes the trailing one before the
        // closing parenthesis.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("); } catch(error){ console.error('");
        sb.append(CALLBACK_METHOD_NAME);
        sb.append(":'+error.message);}");
        evaluateJavascript(webView, sb.toString());
    }

    /**
     * Script text that does not start with "javascript" is prefixed with "javascript:". The
     * callback script already starts with it and is left as is.
     */
    private static void runEvaluateJavascript(String str, WebView webView) {
        if (!str.startsWith("javascript")) {
            str = StringUtils.concat("javascript:", str);
        }
        try {
            webView.evaluateJavascript(str, null);
        } catch (Exception e) {
            Logger2.log(TAG, "evaluateJavascript error", e);
            // Fall back to loading the script as a javascript: URL
            try {
                webView.loadUrl(str);
            } catch (NullPointerException e2) {
                Logger2.log(TAG, "mLoadUrl() to run Javascript error", e2);
            }
        }
    }

    /**
     * Empty input and a missing method return error 1000 without calling back. An exception while
     * parsing or invoking returns 1001 with the exception's message. The callback gets that
     * failure only if callbackId had already been read. When there is no failure and no result,
     * the return value is null.
     */
    @JavascriptInterface
    public String callNative(String str) {
        int i = 0;
        Object obj;
        NativeResponse failure;
        try {
            if (TextUtils.isEmpty(str)) {
                return NativeResponse.fail(1000, "Invalid input format.", null).toJSONString();
            }
            JsArgs params = JsonMapFactory.parse(str);
            String method = params.getString("method");
            if (TextUtils.isEmpty(method)) {
                return NativeResponse.fail(1000, "Invalid method.", null).toJSONString();
            }
            // A callbackId of 0, including one read from a missing key, means no asynchronous
            // callback is made.
            i = params.getIntValue("callbackId");
            obj = invokeNative(method, params.getMap(NAPARAMS_KEY_DATA));
            failure = null;
        } catch (Exception e) {
            failure = NativeResponse.fail(1001, e.getLocalizedMessage(), null);
            obj = null;
        }
        if (i != 0) {
            // The id goes first, followed by the failure if there was one, otherwise the result.
            callbackToJavaScript(this.mWebView, i, failure != null ? failure : obj);
        }
        if (failure != null) {
            return failure.toJSONString();
        }
        if (obj != null) {
            return JSON.toJSONString(obj);
        }
        return null;
    }

    /**
     * Static hop used by the posted lambda in evaluateJavascript.
     */
    public static void dispatchEvaluateJavascript(String str, WebView webView) {
        runEvaluateJavascript(str, webView);
    }

    /**
     * Static hop used by the posted lambda in callbackToJavaScript.
     */
    public static void dispatchCallbackToJavaScript(Object[] objArr, WebView webView) {
        runCallbackToJavaScript(objArr, webView);
    }
}
