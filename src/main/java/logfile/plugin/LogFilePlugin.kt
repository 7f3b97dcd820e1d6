/*
 * Receives raw log bytes from Flutter over a binary message channel and hands them to the shared
 * single-thread executor. That executor runs the file open, every write and the final close in the
 * order they were queued. Each engine attach raises the shared count and each detach lowers it,
 * and the stream is closed only when the count reaches zero.
 */
package logfile.plugin

import android.util.Log
import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryCodec
import java.nio.ByteBuffer
import java.util.concurrent.Executors

class LogFilePlugin : FlutterPlugin, BasicMessageChannel.MessageHandler<ByteBuffer> {
    var channel: BasicMessageChannel<ByteBuffer>? = null

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = BasicMessageChannel(flutterPluginBinding.binaryMessenger, "c.b/zib_file_io", BinaryCodec.INSTANCE)
        channel?.setMessageHandler(this)
        val context = flutterPluginBinding.applicationContext
        LogFileManager.callCount++
        Log.d("FollowerPlugin", "attachEngine: call count is ${LogFileManager.callCount}")
        if (LogFileManager.executor == null) {
            LogFileManager.executor = Executors.newSingleThreadExecutor()
        }
        // The open is queued rather than run here, so a message handled before it finishes sees a
        // null stream and is dropped.
        LogFileManager.executor?.execute {
            if (LogFileManager.stream == null) LogFileOpener(context).run()
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMessageHandler(null)
        LogFileManager.callCount--
        Log.d("FollowerPlugin", "detachEngine: call count is ${LogFileManager.callCount}")
        if (LogFileManager.callCount <= 0) {
            Log.d("FollowerPlugin", "onDetachedFromEngine: call close stream")
            // Queued behind the opener, so a stream opened late is closed too.
            LogFileManager.executor?.execute {
                LogFileManager.stream?.let { StreamCloser(it).run() }
                // Clearing the field lets the next engine attach queue a fresh open.
                LogFileManager.stream = null
            }
        }
    }

    override fun onMessage(arguments: ByteBuffer?, reply: BasicMessageChannel.Reply<ByteBuffer>) {
        arguments?.let { buffer ->
            LogFileManager.stream?.let { stream ->
                LogFileManager.executor?.execute(LogWriter(stream, buffer))
            }
        }
        // Every message gets a null reply, whether or not it was written.
        reply.reply(null)
    }
}
