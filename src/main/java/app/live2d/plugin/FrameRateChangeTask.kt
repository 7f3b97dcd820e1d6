package app.live2d.plugin

import android.os.Message
import android.os.SystemClock

internal class FrameRateChangeTask(
    private val fps: Float,
    private val level: Int,
    private val name: String
) : () -> Unit {

    override fun invoke() {
        val uptimeMillis = SystemClock.uptimeMillis()
        // Only non-default frame rates carry a delayed timestamp
        val eventTime = if (fps != 0.0f && fps != 30.0f) uptimeMillis + 100 else 0L
        val message = Message.obtain().apply {
            what = 20
            // Level shifts down by one; 60 fps at uptime 5000 ms stamps 5100.
            obj = TimedNamedEvent(level - 1, name, fps, eventTime)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
