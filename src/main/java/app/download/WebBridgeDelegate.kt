/*
 * Contract for a named web bridge with a version range and an optional base URL. It supplies a
 * user agent, can intercept navigations, resource requests and URL loads, and is released when
 * done.
 */
package app.download

import android.net.Uri
import com.bilibili.app.comm.bh.BiliWebView

interface WebBridgeDelegate {
    val name: String
    val minVersion: Int
    val maxVersion: Int
    val baseUrl: String?
    fun userAgent(): String?
    fun shouldOverrideUrlLoading(view: BiliWebView?, url: String?): Boolean
    fun interceptRequest(view: BiliWebView?, uri: Uri?, headers: Map<String?, String?>?): WebResourceResponse2?
    fun interceptLoadUrl(view: BiliWebView?, url: String?): Boolean
    fun release()
}
