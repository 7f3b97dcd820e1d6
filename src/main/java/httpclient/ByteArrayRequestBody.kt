/*
 * Wraps an in-memory byte array as an OkHttp request body, with its media type taken from the
 * Content-Type header.
 */
package httpclient

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ByteArrayRequestBody(val headers: Headers, val body: ByteArray) : RequestBody() {


    override fun contentLength(): Long {
        return body.size.toLong()
    }

    override fun contentType(): MediaType? {
        // Null when the header is absent or cannot be parsed.
        return headers["Content-Type"]?.let { MediaType.parse(it) }
    }

    /**
     * write body
     */
    override fun writeTo(sink: BufferedSink) {
        sink.write(body)
    }
}
