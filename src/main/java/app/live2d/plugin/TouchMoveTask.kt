/*
 * Queues the pointer offsets on the dispatcher's handler, stamped with a time 70 ms ahead of now.
 */
package app.live2d.plugin

import android.os.Message
import android.os.SystemClock

class TouchMoveTask(
    private val offsetX: Float,
    private val offsetY: Float
) : () -> Unit {

    override fun invoke() {
        // Example: at uptime 1000 ms the stamp is 1070, yet the message itself is still sent at
        // once.
        val delay = SystemClock.uptimeMillis() + 70
        val message = Message.obtain().apply {
            what = 16
            obj = PointerEvent(offsetX, offsetY, delay)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
