package app.live2d.plugin

class ResolveBoolTask(
    private val requestCode: Int,
    private val result: Boolean
) : () -> Unit {

    override fun invoke() {
        // Uses the map that CallbackRequestTask fills; unknown codes are ignored.
        val callback = ActionDispatcher.tasksByIdCache[requestCode]
        if (callback != null) {
            ActionDispatcher.tasksByIdCache.remove(requestCode)
            callback.success(result)
        }
    }
}
