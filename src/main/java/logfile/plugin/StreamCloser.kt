package logfile.plugin

import android.util.Log
import java.io.FileOutputStream

class StreamCloser(private val stream: FileOutputStream) : Runnable {
    override fun run() {
        try {
            stream.close()
            // The executor stays up: the next engine's LogFilePlugin queues its work on it.
        } catch (e: Exception) {
            Log.d("FollowerPlugin", "onDetachedFromEngine: close stream error")
        }
    }
}
