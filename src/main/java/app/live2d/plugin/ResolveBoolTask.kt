package app.live2d.plugin

class ResolveBoolTask(
    private val requestCode: Int,
    private val result: Boolean
) : () -> Unit {

    override fun invoke() {
        // Uses the map that MotionFinishedCheckTask fills; unknown codes are ignored.
        val callback = ActionDispatcher.motionCheckCallbacks[requestCode]
        if (callback != null) {
            ActionDispatcher.motionCheckCallbacks.remove(requestCode)
            callback.success(result)
        }
    }
}
