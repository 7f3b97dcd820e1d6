/*
 * Exposes the first entry of a zipped HTTP body as a plain response body, opening the archive on
 * first read.
 */
package abtest

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.Okio
import java.io.IOException
import java.util.zip.ZipInputStream

class ZipResponseBody(private val source: ResponseBody) : ResponseBody() {

  private var unzipped: BufferedSource? = null

  @Synchronized
  override fun source(): BufferedSource {
    // Repeat calls share one source. A missing or unreadable first entry closes the stream and
    // throws.
    if (unzipped == null) {
      val inputStream = ZipInputStream(source.byteStream())
      val entry = try {
        inputStream.nextEntry
      } catch (e: IOException) {
        inputStream.close()
        throw e
      }
      if (entry == null) {
        inputStream.close()
        throw IOException("No entry")
      }
      unzipped = Okio.buffer(Okio.source(inputStream))
    }
    return unzipped!!
  }

  override fun contentType(): MediaType? {
    return source.contentType()
  }

  override fun contentLength(): Long {
    // -1 marks the uncompressed length as unknown.
    return -1L
  }
}
