package app.live2d.plugin

import android.os.Message

class InfoEventTask(
    private val info: String
) : () -> Unit {

    override fun invoke() {
        // Same payload type as ChangeBackgroundTask, but sent as message 23.
        val message = Message.obtain().apply {
            what = 23
            obj = InfoMessage(info, 0L)
        }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
