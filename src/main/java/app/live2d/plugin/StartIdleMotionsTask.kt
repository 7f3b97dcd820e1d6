/*
 * Queues a message with an empty time payload on the dispatcher's handler, behind pending
 * messages.
 */
package app.live2d.plugin

import android.os.Message

object StartIdleMotionsTask : () -> Unit {

    override fun invoke() {
        val message = Message.obtain().apply {
            what = 22
            obj = ZeroDuration()
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
