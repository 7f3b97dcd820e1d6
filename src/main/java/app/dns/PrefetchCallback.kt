package app.dns

import app.log2.Logger2
import bolts.Continuation
import bolts.Task

/** Ends a prefetch started on a network change: a failure is logged, nothing else follows. */
object PrefetchCallback : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? {
        if (task.isFaulted) {
            Logger2.error("HttpDNS", "prefetch hosts failed: ${task.error}")
        }
        return null
    }
}
