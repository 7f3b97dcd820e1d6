package app.live2d.plugin

class CopyResultHandler<TTaskResult, TContinuationResult>(
    private val callback: io.flutter.plugin.common.MethodChannel.Result
) : bolts.Continuation<Boolean, Unit> {

    override fun then(task: bolts.Task<Boolean>) {
        // Reports true only when isCompleted holds and result is true; null gives false.
        if (task.isCompleted) {
            if (task.result == true) {
                callback.success(true)
            } else {
                callback.success(false)
            }
        } else {
            callback.success(false)
        }
    }
}
