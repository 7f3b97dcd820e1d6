/*
 * Queues a motion-finished check under a fresh request code. If a callback is given, it is stored
 * so that ResolveBoolTask can answer it with the result.
 */
package app.live2d.plugin

import android.os.Message

internal class MotionFinishedCheckTask(
    private val callback: io.flutter.plugin.common.MethodChannel.Result?
) : () -> Unit {

    override fun invoke() {
        // Request codes count upward from the dispatcher's counter, one per call.
        val requestCode = ActionDispatcher.nextMotionCheckRequestCode++
        val message = Message.obtain().apply {
            what = 24
            obj = TimedIntEvent(requestCode, 0L)
        }
        callback?.let { ActionDispatcher.motionCheckCallbacks[requestCode] = it }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
