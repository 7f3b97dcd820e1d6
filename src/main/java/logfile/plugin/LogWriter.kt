/*
 * Writes one message's bytes to the shared stream on the executor thread; a failed write is only
 * logged and not retried.
 */
package logfile.plugin

import android.util.Log
import java.io.FileOutputStream
import java.nio.ByteBuffer

class LogWriter(private val stream: FileOutputStream, private val buffer: ByteBuffer) : Runnable {
    override fun run() {
        try {
            val bytes = buffer.array()
            stream.write(bytes)
        } catch (e: Exception) {
            Log.d("FollowerPlugin", "writeLogToFile: error $e")
        }
    }
}
