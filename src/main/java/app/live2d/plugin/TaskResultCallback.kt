package app.live2d.plugin

import bolts.Continuation
import bolts.Task

class TaskResultCallback<TTaskResult, TContinuationResult>(
    private val callback: PathCallback
) : Continuation<Any?, Unit> {
    override fun then(task: Task<Any?>) {
        if (task.isCompleted && task.result != null) {
            callback.onPathReady(task.result as String)
        } else {
            callback.onPathReady("")
        }
    }
}
