package app.live2d.plugin

import android.os.Message
import android.os.SystemClock

internal class SetEngineParamTask(
    private val paramValue: Float,
    private val type: Int,
    private val paramName: String
) : () -> Unit {

    override fun invoke() {
        val uptimeMillis = SystemClock.uptimeMillis()
        // Only non-default frame rates carry a delayed timestamp
        val eventTime = if (paramValue != 0.0f && paramValue != 30.0f) uptimeMillis + 100 else 0L
        val message = Message.obtain().apply {
            what = 20
            // The type shifts down by one; 60 fps at uptime 5000 ms stamps 5100.
            obj = TimedNamedEvent(type - 1, paramName, paramValue, eventTime)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
