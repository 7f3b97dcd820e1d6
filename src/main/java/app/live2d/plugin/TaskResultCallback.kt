package app.live2d.plugin

import tasks.PendingTask
import tasks.TaskContinuation

class TaskResultCallback<TTaskResult, TContinuationResult>(
    private val callback: PathCallback
) : TaskContinuation {
    override fun then(task: PendingTask) {
        if (task.isSuccessful && task.result != null) {
            callback.onPathReady(task.result as String)
        } else {
            callback.onPathReady("")
        }
    }
}
