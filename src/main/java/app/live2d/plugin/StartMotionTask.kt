/*
 * Queues the motion name as an InfoMessage with zero time on the dispatcher's shared handler, in
 * normal order.
 */
package app.live2d.plugin

import android.os.Message

class StartMotionTask(
    private val motionName: String
) : () -> Unit {

    override fun invoke() {
        val message = Message.obtain().apply {
            what = 23
            obj = InfoMessage(motionName, 0L)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
