/*
 * Owns the fixed compression thread pool and one Deflater per pool thread; CompressTask runs on
 * executor, takes its deflater here and sends results to sink.
 */
package app.log

import app.blog.BLogThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.Deflater

class Compressor(threadCount: Int, val sink: (LogBlockJob) -> Unit) {
  val executor: ExecutorService = Executors.newFixedThreadPool(threadCount, BLogThreadFactory("compressor"))

  class DeflaterHolder : ThreadLocal<Deflater>() {

    override fun initialValue(): Deflater {
      // nowrap true produces raw deflate data with no zlib header or checksum.
      return Deflater(Deflater.DEFAULT_COMPRESSION, true)
    }
  }

  val deflaters = DeflaterHolder()
}
