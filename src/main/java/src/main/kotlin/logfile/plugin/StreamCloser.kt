package logfile.plugin

import android.util.Log
import java.io.FileOutputStream

class StreamCloser(private val stream: FileOutputStream) : Runnable {
    override fun run() {
        try {
            stream.close()
            // Closing is the last queued task, so the executor is shut down after it. A close
            // failure skips the shutdown.
            LogFileManager.executor?.shutdown()
        } catch (e: Exception) {
            Log.d("FollowerPlugin", "onDetachedFromEngine: close stream error")
        }
    }
}
