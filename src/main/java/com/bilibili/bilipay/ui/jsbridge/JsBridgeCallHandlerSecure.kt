/*
 * Exposes the "captcha", "closeCaptcha" and "imageCaptcha" bridge methods to the page and forwards
 * each call to a CaptchaCallback on the UI thread. For the two captcha methods the JavaScript
 * arguments are copied into a string map without the callbackId entry. JsBridgeSecureFactory
 * creates the handler instances, and release clears the callback.
 */
package com.bilibili.bilipay.ui.jsbridge

import json.JsArgs
import jsbridge.HandlerFactory
import jsbridge.JsCallHandler

class JsBridgeCallHandlerSecure(var callback: CaptchaCallback?) : JsCallHandler() {
    interface CaptchaCallback {
        fun replyWithGeeCaptcha(params: Map<String, String>?)
        fun closeCaptchaDialog()
        fun replyWithImageCaptcha(callbackId: Int, params: Map<String, String>?)
    }

    /**
     * These names are the methods the bridge routes to invokeNative.
     */
    override fun getSupportFunctions(): Array<String> {
        return arrayOf(
                HANDLER_CAPTCHA,
                HANDLER_CLOSE_CAPTCHA,
                HANDLER_IMAGE_CAPTCHA
        )
    }

    /**
     * A call with null args, or made after release, is ignored; unknown method names fall through
     * the when and do nothing.
     */
    override fun invokeNative(method: String, args: JsArgs?, callbackId: String?) {
        when (method) {
            HANDLER_CAPTCHA -> {
                if (args == null || callback == null ) return
                // The callbackId key is removed so it is not passed on as a captcha parameter.
                args.remove(KEY_CALLBACK_ID)
                val param: MutableMap<String, String> = HashMap()
                for (key in args.keys) {
                    // A null value becomes an empty string, so {"a": null} becomes {a=""}.
                    param[key] = args.getString(key) ?: ""
                }
                // The callback is read again when the runnable runs, so a release in between turns
                // the call into a no-op.
                runOnUiThread(Runnable {
                    callback?.replyWithGeeCaptcha(param)
                })
            }
            HANDLER_CLOSE_CAPTCHA -> {
                if (args == null || callback == null ) return
                runOnUiThread(Runnable {
                    callback?.closeCaptchaDialog()
                })
            }
            HANDLER_IMAGE_CAPTCHA -> {
                if (args == null || callback == null ) return
                args.remove(KEY_CALLBACK_ID)
                val param: MutableMap<String, String> = HashMap()
                for (key in args.keys) {
                    param[key] = args.getString(key) ?: ""
                }
                // "12" becomes 12; a null or non-numeric id such as "x" ends the call.
                val id = callbackId?.toIntOrNull() ?: return
                runOnUiThread(Runnable {
                    // callbackId was parsed before posting; a missing or non-numeric one drops the call.
                    callback?.replyWithImageCaptcha(id, param)
                })
            }
        }
    }

    override fun release() {
        // Dropping the callback stops any later or still-queued calls from reaching native code.
        callback = null
    }

    override fun getTag(): String {
        return TAG
    }

    /**
     * Each handler it creates receives the same callback, which the factory keeps even after a
     * handler's release.
     */
    class JsBridgeSecureFactory(var callback: CaptchaCallback) : HandlerFactory {
        override fun create(): JsCallHandler {
            return JsBridgeCallHandlerSecure(callback)
        }
    }

    companion object {
        private const val TAG = "JsBridgeCallHandlerSecure"

        private const val HANDLER_CAPTCHA = "captcha"
        private const val HANDLER_CLOSE_CAPTCHA = "closeCaptcha"
        private const val HANDLER_IMAGE_CAPTCHA = "imageCaptcha"
        private const val KEY_CALLBACK_ID = "callbackId"
    }
}
