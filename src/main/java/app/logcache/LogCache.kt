/*
 * Log sink that writes bytes into memory-mapped blocks and moves them through a pipeline. The
 * stream fills a block from BlockFile's free queue and submits it when full, on the periodic flush
 * or on an explicit flush. Each submission schedules a BlockDrainTask on the single scheduler
 * thread, which copies the data and sends a numbered job to the Compressor. Finished jobs are
 * queued in DayExpiredCache, whose waiting writer is signalled once the job it expects arrives.
 */
package app.logcache

import app.blog.BLogThreadFactory
import app.blog.LogUtils
import app.log.CacheState
import app.log.Compressor
import app.log.DayExpiredCache
import app.log2.LogSink
import app.logcache.BlockFile.Block
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.concurrent.withLock

class LogCache(
    val logDir: File,
    val cacheDir: File,
    expiredThreshold: Long,
    val maxEntries: Int,
    val flushIntervalMillis: Long,
    sync: Boolean,
    blockCount: Int,
    blockSize: Int,
    pendingLimit: Int
) : LogSink {

    /** Hands the open block over and waits until it is written. */
    override fun flush() = stream.flush()

    /** Deletes the log files of earlier days; today's files stay open for writing. */
    override fun clear() {
        // Files whose names begin with today's formatted date are kept; a null listing deletes
        // nothing.
        val today = logState.dateFormat.format(System.currentTimeMillis())
        logDir.listFiles(BlogFileFilter { !it.name.startsWith(today) })?.forEach { it.delete() }
    }

    val logState = CacheState()
    /**
     * One thread runs both the periodic flush and every drain task, so drains run one at a time in
     * submission order.
     */
    val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1, BLogThreadFactory("submit"))
    val jobQueue = DayExpiredCache(logState, expiredThreshold, logDir)
    val jobDispatcher = Compressor(pendingLimit) { job ->
        // queue the finished job and wake the writer once it is the next one in sequence
        jobQueue.lock.withLock {
            jobQueue.queue.offer(job)
            // A job that arrives ahead of the awaited sequence is queued without a signal.
            if (job.blockId <= jobQueue.nextSeq) {
                jobQueue.notEmpty.signal()
            }
        }
    }
    val blockFile: BlockFile
    val stream: OutputStream

    init {
        // Named after the process, so each process maps its own cache file.
        val cacheFile = File(cacheDir, LogUtils.getBlogProcess() + ".cache")
        blockFile = BlockFile(blockCount, blockSize, cacheFile, sync) { block ->
            scheduler.execute(BlockDrainTask(this, block))
        }
        stream = BlockOutputStream()
    }

    inner class BlockOutputStream : OutputStream() {

        var currentBlock: Block? = null

        init {
            // The first periodic flush runs one interval after the stream is created.
            scheduler.scheduleWithFixedDelay(FlushTask(), flushIntervalMillis, flushIntervalMillis, TimeUnit.MILLISECONDS)
        }

        /**
         * Reuses the open block or waits up to 300 ms for a free one; if none frees up in time,
         * the write fails with IOException.
         */
        fun acquireBlock(): Block {
            var b = currentBlock
            if (b == null) {
                b = blockFile.freeBlocks.poll(300, TimeUnit.MILLISECONDS)
                if (b == null) throw IOException("poll over 300ms, skip it")
                currentBlock = b
            }
            return b
        }

        /**
         * Submits under the lock but waits outside it, so writers can continue in a new block
         * while the caller waits for release. With no open block it returns at once.
         */
        override fun flush() {
            var latch: CountDownLatch? = null
            synchronized(this) {
                var b = currentBlock
                if (b != null) {
                    latch = CountDownLatch(1)
                    b.flushLatch = latch
                    blockFile.submitBlock(b)
                    currentBlock = null
                }
            }
            latch?.await()
        }

        @Throws(IOException::class)
        override fun write(b: Int): Unit = throw AssertionError()

        @Throws(IOException::class)
        override fun write(b: ByteArray) {
            write(b, 0, b.size)
        }

        @Synchronized
        @Throws(IOException::class)
        override fun write(b: ByteArray, off: Int, len: Int) {
            // A write larger than the block space loops: 100 bytes with 60 left writes 60, submits
            // the block, then writes 40 into the next.
            var written = 0
            try {
                while (written < len) {
                    val block = acquireBlock()
                    val n = block.write(b, off + written, len - written)
                    written += n
                    val buf = block.buffer
                    val posAddr = block.offset + 4
                    // keep the stored payload length in step with the block position
                    buf.putIntAt(posAddr, block.position - 8)
                    if (block.remaining() <= 0) {
                        blockFile.submitBlock(block)
                        currentBlock = null
                    }
                }
            } catch (e: InterruptedException) {
                // An interrupt during the poll surfaces as IOException; bytes already copied stay
                // written.
                throw IOException(e)
            }
        }

        inner class FlushTask : Runnable {
            override fun run() {
                // Shares the lock with write and flush, so a block is never submitted mid-write;
                // unlike flush it does not wait for the drain.
                synchronized(this@BlockOutputStream) {
                    var b = currentBlock
                    if (b != null) {
                        blockFile.submitBlock(b)
                        currentBlock = null
                    }
                }
            }
        }
    }
}
