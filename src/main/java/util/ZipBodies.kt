package util

import abtest.ZipResponseBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.Okio
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * The response body unzipped: the bytes of its first entry.
 */
fun Response.unzipBody(): ResponseBody = ZipResponseBody(body()!!)

/**
 * The first entry of the zip file; closing the source closes the file.
 */
@Throws(IOException::class)
fun readZipFile(file: File): BufferedSource {
    val input = ZipInputStream(file.inputStream())
    val entry = try {
        input.nextEntry
    } catch (e: IOException) {
        input.close()
        throw e
    }
    if (entry == null) {
        input.close()
        throw IOException("No entry")
    }
    return Okio.buffer(Okio.source(input))
}
