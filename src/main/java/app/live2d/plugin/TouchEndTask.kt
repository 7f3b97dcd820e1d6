/*
 * Queues the pointer offsets with zero time on the dispatcher's shared handler, behind pending
 * messages.
 */
package app.live2d.plugin

import android.os.Message

class TouchEndTask(
    private val offsetX: Float,
    private val offsetY: Float
) : () -> Unit {

    override fun invoke() {
        val message = Message.obtain().apply {
            what = 9
            obj = PointerEvent(offsetX, offsetY, 0L)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
