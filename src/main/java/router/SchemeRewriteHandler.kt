/*
 * Rewrites any bilicomics-scheme link into a Flutter route path and opens it. Other schemes return
 * false. Because it accepts every such link, placing it before more specific handlers in a chain
 * would shadow them.
 */
package router

import android.content.Context
import android.net.Uri
import com.bilibili.flutter.plugins.phoenix.PageRequest
import app.config.SdkUtils

/**
 * desc   :  Url 处理器
 */
class SchemeRewriteHandler(private val context: Context) : RouterHandler() {
    override fun handle(link: String): Boolean {
        val uri = Uri.parse(link)
        return if (uri.scheme == "bilicomics") {
            val url = uri.toString()
            var target = "/flutter/"
            val replace = url.replaceFirst("${uri.scheme}://", target)
            val request = PageRequest(replace, emptyMap())
            SdkUtils.openRoute(context, request)
            true
        } else {
            false
        }
    }
}
