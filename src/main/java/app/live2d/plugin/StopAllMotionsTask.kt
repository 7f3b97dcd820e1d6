package app.live2d.plugin

import android.os.Message

object StopAllMotionsTask : () -> Unit {

    override fun invoke() {
        // Queued behind pending messages, with the same empty payload as StartIdleMotionsTask.
        val message = Message.obtain().apply {
            what = 21
            obj = ZeroDuration()
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
