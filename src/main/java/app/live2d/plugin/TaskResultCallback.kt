/*
 * Turns a finished Bolts task into one PathCallback report, using "" when there is no result.
 */
package app.live2d.plugin

import bolts.Continuation
import bolts.Task

class TaskResultCallback<TTaskResult, TContinuationResult>(
    private val callback: PathCallback
) : Continuation<TTaskResult, Unit> {
    override fun then(task: Task<TTaskResult>) {
        // Bolts marks faulted and cancelled tasks as completed too; their null result falls to the
        // else branch.
        if (task.isCompleted && task.result != null) {
            callback.onPathReady(task.result as String)
        } else {
            callback.onPathReady("")
        }
    }
}
