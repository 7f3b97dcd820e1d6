/*
 * Holds a nullable platform WebSettings and reads or writes its user agent string; both accessors
 * throw NullPointerException when it is null.
 */
package app.webview.log

import android.webkit.WebSettings

class WebSettingsWrapper {

    @JvmField
    var webSettings: WebSettings? = null

    constructor(webSettings: WebSettings?) {
        this.webSettings = webSettings
    }

    fun getUserAgent(): String? {
        return webSettings!!.userAgentString
    }

    fun setUserAgent(userAgent: String) {
        webSettings!!.userAgentString = userAgent
    }

}
