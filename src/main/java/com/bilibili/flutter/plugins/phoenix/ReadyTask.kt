/*
 * A Runnable that, when run, invokes the task held by an AttachReplyHandler.
 */
package com.bilibili.flutter.plugins.phoenix

class ReadyTask(val task: AttachReplyHandler<*>) : Runnable {
    override fun run() {
        task.task()
    }
}
