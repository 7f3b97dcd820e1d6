/*
 * Raw-deflates one log block on a pool thread, using that thread's Deflater and any preset
 * dictionary, then hands the job to the compressor's sink.
 */
package app.log

import java.util.zip.Deflater

class CompressTask(
    private val compressor: Compressor,
    private val job: LogBlockJob) : Runnable {

  override fun run() {
    // Empty blocks skip compression but still reach the sink, so the writer's sequence numbering
    // has no gap.
    if (job.length == 0) {
      compressor.sink(job)
      return
    }

    val deflater = compressor.deflaters.get()!!
    val dictionary = job.dictionary
    if (dictionary != null) {
      deflater.setDictionary(dictionary)
    }

    val srcBuffer = job.data
    val length = job.length

    deflater.setInput(srcBuffer, 0, length)

    var outputBuffer = ByteArray(length)
    var outputOffset = 0
    do {
      // Short or incompressible input can come out longer than it went in: a full buffer grows.
      if (outputOffset == outputBuffer.size) outputBuffer = outputBuffer.copyOf(outputBuffer.size * 2)
      // SYNC_FLUSH flushes all pending output; the loop repeats while the deflater still has
      // output or the buffer filled exactly.
      outputOffset += deflater.deflate(outputBuffer, outputOffset, outputBuffer.size - outputOffset, Deflater.SYNC_FLUSH)
    } while (!deflater.needsInput() || outputOffset == outputBuffer.size)

    job.data = outputBuffer
    job.length = outputOffset

    compressor.sink(job)
    // Reset clears the thread-local deflater's input and dictionary, so the next job on this
    // thread starts fresh.
    deflater.reset()
  }
}
