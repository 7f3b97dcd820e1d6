/*
 * Puts the given message at the front of the render thread's handler queue, ahead of pending
 * messages.
 */
package app.live2d.plugin

import android.os.Message

class SendFrontMessageTask(
    private val handlerHolder: Live2DRenderThread,
    private val message: Message
) : () -> Unit {

    override fun invoke() {
        handlerHolder.handler!!.sendMessageAtFrontOfQueue(message)
    }
}
