package app.live2d.plugin

class CopyResultHandler<TTaskResult, TContinuationResult>(
    private val callback: xk.j_2.d_2
) : y1.c_2<Boolean, Unit> {

    override fun then(task: y1.d_2<Boolean>) {
        // Reports true only when k() holds and i() is true; null gives false.
        if (task.k()) {
            if (task.i() == true) {
                callback.a(true)
            } else {
                callback.a(false)
            }
        } else {
            callback.a(false)
        }
    }
}
