/*
 * Answers the scene callback stored under the request code with true, once, and then drops it.
 * Unknown codes are ignored.
 */
package app.live2d.plugin

class ResolveTrueTask(
    private val requestCode: Int
) : () -> Unit {

    override fun invoke() {
        val callback = ActionDispatcher.sceneCallbacks[requestCode]
        if (callback != null) {
            ActionDispatcher.sceneCallbacks.remove(requestCode)
            callback.success(true)
        }
    }
}
