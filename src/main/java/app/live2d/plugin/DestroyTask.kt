/*
 * Posts a message with an empty time payload to the front of the dispatcher's queue, ahead of
 * pending messages.
 */
package app.live2d.plugin

import android.os.Message

object DestroyTask : () -> Unit {

    override fun invoke() {
        val message = Message.obtain().apply {
            what = 4
            obj = ZeroDuration()
        }
        ActionDispatcher.handler!!.sendMessageAtFrontOfQueue(message)
    }
}
