package app.live2d.plugin

/**
 * Task 完成回调桥接
 */
internal class TaskCompletionCallback(private val callback: io.flutter.plugin.common.MethodChannel.Result) : bolts.Continuation<ArrayList<String>, Unit> {
    override fun then(task: bolts.Task<ArrayList<String>>) {
        // If isCompleted is false or result is null, the callback gets an empty list instead.
        if (!task.isCompleted || task.result == null) {
            callback.success(emptyList<Any?>())
        } else {
            callback.success(task.result)
        }
    }
}
