package com.bilibili.flutter.plugins.phoenix

/**
 * Runs a deferred task when a Handler posts it.
 */
class InvokeTask(val task: () -> Unit) : Runnable {
    override fun run() {
        task()
    }
}
