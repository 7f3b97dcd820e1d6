/*
 * Mutable holder for an intercepted resource's reply, with the same fields as the platform
 * WebResourceResponse. The short constructor fills MIME type, encoding and body stream; the long
 * one also sets status, reason and headers.
 */
package app.download

import java.io.InputStream

class WebResourceResponse2 {
    var mimeType: String? = null
    var encoding: String? = null
    var data: InputStream? = null
    var reasonPhrase: String? = null
    var responseHeaders: Map<String, String>? = null
    /**
     * Stays 0 under the three-argument constructor; only the six-argument constructor or a later
     * assignment changes it.
     */
    var statusCode = 0

    constructor(
            mimeType: String?,
            encoding: String?,
            data: InputStream?
    ) {
        this.mimeType = mimeType
        this.encoding = encoding
        this.data = data
    }

    constructor(
            mimeType: String?,
            encoding: String?,
            statusCode: Int,
            reasonPhrase: String?,
            responseHeaders: Map<String, String>?,
            data: InputStream?
    ) {
        this.mimeType = mimeType
        this.encoding = encoding
        this.data = data
        this.statusCode = statusCode
        this.reasonPhrase = reasonPhrase
        this.responseHeaders = responseHeaders
    }
}
