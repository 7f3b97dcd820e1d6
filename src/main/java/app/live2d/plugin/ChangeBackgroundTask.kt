/*
 * Wraps the path in an InfoMessage with zero time and queues it on the dispatcher's shared
 * handler.
 */
package app.live2d.plugin

import android.os.Message

class ChangeBackgroundTask(
    private val path: String
) : () -> Unit {

    override fun invoke() {
        val message = Message.obtain().apply {
            what = 19
            obj = InfoMessage(path, 0L)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
