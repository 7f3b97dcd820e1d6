package app.live2d.plugin

/**
 * Task 完成回调桥接
 */
internal class TaskCompletionCallback(private val callback: xk.j_2.d_2) : y1.c_2<Any?, Unit> {
    override fun then(task: y1.d_2<Any?>) {
        // If k() is false or i() is null, the callback gets an empty list instead.
        if (!task.k() || task.i() == null) {
            callback.a(emptyList<Any?>())
        } else {
            callback.a(task.i())
        }
    }
}
