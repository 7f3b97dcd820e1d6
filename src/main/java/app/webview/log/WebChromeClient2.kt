/*
 * Supplies default web chrome behavior that subclasses override selectively: no video poster,
 * progress and title ignored, geolocation refused and file choosing declined. FileChooserParams is
 * the abstract source of accepted types and a chooser Intent.
 */
package app.webview.log

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.download.GeolocationCallback
import app.download.JsValueCallback
import com.bilibili.app.comm.bh.BiliWebView

open class WebChromeClient2 {

    open fun fetchDefaultVideoPoster(): Bitmap? {
        return null
    }

    abstract class FileChooserParams {

        abstract fun getAcceptTypes(): Array<String>

        abstract fun createIntent(): Intent

    }

    open fun onProgressChanged2(view: BiliWebView, newProgress: Int) {}

    open fun onReceivedTitle2(view: BiliWebView, title: String?) {}

    /**
     * If permissionCallback is null, the request is left unanswered rather than refused.
     */
    open fun allowGeolocation(origin: String?, callback: GeolocationCallback) {
        val geolocationCallback = callback
        // allow = false, retain = false
        geolocationCallback.permissionCallback?.invoke(origin, false, false)
    }

    /**
     * Returning false reports that no chooser was shown, and filePathCallback is never invoked
     * here.
     */
    open fun onShowFileChooser2(webView: BiliWebView, filePathCallback: JsValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        return false
    }
}
