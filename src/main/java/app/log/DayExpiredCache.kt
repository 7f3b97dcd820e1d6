/*
 * A single writer thread appends compressed blocks to day-named log files in strict blockId order.
 * Producers must add jobs to queue while holding lock and signal notEmpty, or the writer never
 * wakes. A job carrying a date closes the current file and opens that day's file. When a file
 * nears maxBlogSize, the writer drops the pending buffer in state and records the captured offset
 * as pendingLimit. When the block with that id arrives, the file is closed and renamed to its pre
 * file.
 */
package app.log

import android.annotation.TargetApi
import android.os.Build
import android.util.Log
import app.blog.BLogThreadFactory
import app.blog.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.PriorityQueue
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class DayExpiredCache(private val state: CacheState, private val maxBlogSize: Long, dir: File) {
  val lock = ReentrantLock()
  val notEmpty = lock.newCondition()
  val queue = PriorityQueue<LogBlockJob>()

  @Volatile
  var nextSeq: Long = 0
  /**
   * Blocks with an id below this are released without being written; -1 lets every block through.
   */
  private var expiredThreshold: Long = -1
  /**
   * Block id at which the current file is closed and renamed to its pre file; -1 means no rotation
   * is pending.
   */
  private var pendingLimit: Long = -1

  private var blog: BlogFile? = null

  init {
    val executor = Executors.newSingleThreadExecutor(BLogThreadFactory("write"))
    executor.execute(object : Runnable {

      override fun run() {
        while (true) {
          // jobs are written strictly in sequence order
          val job = lock.withLock {
            while (true) {
              val head = queue.peek()

              // An out-of-order job stays queued: with nextSeq 4 and ids 5 and 6 queued, the
              // writer keeps waiting until block 4 arrives.
              if (head != null && head.blockId == nextSeq) {
                return@withLock queue.poll()!!
              }

              notEmpty.await()
            }
          } as LogBlockJob

          val date = job.date
          if (date != null) {
            //change date
            blog?.close(false)
            blog = BlogFile(
                File(dir, "$date-${LogUtils.getBlogProcess()}.blog"),
                File(dir, "$date-${LogUtils.getBlogProcess()}-pre.blog"),
                maxBlogSize)
            expiredThreshold = -1
            pendingLimit = -1
          } else {
            if (pendingLimit == job.blockId) {
              blog?.close(true)
              expiredThreshold = -1
            }
          }

          // Empty blocks, and blocks below the threshold after a failure, are only released.
          if (job.blockId >= expiredThreshold && job.length > 0) {
            try {
              blog?.append(job)
            } catch (e: Exception) {
              // drop the pending buffer
              expiredThreshold = synchronized(state) {
                state.buffer = null
                state.offset
              }

              Log.w("DayExpiredCache", "fos error", e)

              blog?.close(true)
            } finally {
              // The block is released whether the write succeeded or failed.
              job.release.release()
            }
          } else {
            job.release.release()
          }

          nextSeq++
        }
      }
    })

  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  inner class BlogFile(
      private val file: File,
      private val preFile: File,
      private val maxSize: Long) {

    private var stream: FileOutputStream? = null

    fun close(success: Boolean) {
      val localStream = stream
      if (localStream != null) {
        try {
          localStream.close()
        } catch (ignore: IOException) {
        }

        stream = null
        if (success) {
          file.renameTo(preFile)
        }
      }
    }

    fun append(job: LogBlockJob) {
      val len = job.length

      // The block that reaches the limit is still written: with maxSize 100, a 90-byte file and a
      // 10-byte block, 100 >= 100 sets pendingLimit.
      if (file.length() + len >= maxSize) { // reach max size
        pendingLimit = synchronized(state) {
          state.buffer = null
          state.offset
        }
      }

      (stream ?: FileOutputStream(file, true).apply {
        stream = this
      }).write(job.data, 0, len)
    }
  }
}
