/*
 * Runs each idle action queued in ActionDispatcher, in list order, then empties that queue.
 */
package app.live2d.plugin

internal object ClearPendingActionsAction : () -> Unit {
    override fun invoke() {
        val size = ActionDispatcher.idleActions.size
        for (i in 0 until size) {
            ActionDispatcher.idleActions[i].invoke()
        }
        ActionDispatcher.idleActions.clear()
    }

}
