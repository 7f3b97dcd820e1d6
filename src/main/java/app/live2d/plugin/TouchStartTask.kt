package app.live2d.plugin

import android.os.Message

class TouchStartTask(
    private val offsetX: Float,
    private val offsetY: Float
) : () -> Unit {

    override fun invoke() {
        // Sent immediately with a zero time, unlike TouchMoveTask's later stamp.
        val message = Message.obtain().apply {
            what = 8
            obj = PointerEvent(offsetX, offsetY, 0L)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
