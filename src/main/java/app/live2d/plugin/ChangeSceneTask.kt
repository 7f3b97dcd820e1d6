/*
 * Queues a scene-change message on the dispatcher's handler. When a callback is given, it is filed
 * under a fresh request code so that ResolveTrueTask can answer it later.
 */
package app.live2d.plugin

import android.os.Message

internal class ChangeSceneTask(
    private val level: Int,
    private val relativePath: String,
    private val name: String,
    private val animated: Boolean,
    private val callback: io.flutter.plugin.common.MethodChannel.Result?
) : () -> Unit {

    override fun invoke() {
        // The task takes the current counter value and leaves the next one for the following
        // request.
        val requestCode = ActionDispatcher.nextSceneRequestCode++
        val message = Message.obtain().apply {
            what = 18
            // The level is passed one lower than given, so level 1 becomes 0.
            obj = SceneChangeInfo(level - 1, relativePath, name, animated, requestCode, 0L)
        }
        // The callback is stored before the message is sent, so it is already filed when the
        // message is handled.
        callback?.let { ActionDispatcher.sceneCallbacks[requestCode] = it }
        ActionDispatcher.handler!!.sendMessage(message)
    }
}
