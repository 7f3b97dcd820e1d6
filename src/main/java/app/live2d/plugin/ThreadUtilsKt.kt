/*
 * Runs an action immediately if the caller is already on the main thread, and otherwise posts it
 * to the main looper. runAction just invokes its action and drops the result.
 */
@file:JvmName("ThreadUtilsKt")

package app.live2d.plugin

import android.os.Handler
import android.os.Looper

/**
 * 在主线程执行动作的辅助方法
 */
internal fun runOnMainThread(action: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        action()
    } else {
        Handler(Looper.getMainLooper()).post { action() }
    }
}

/**
 * 执行动作
 */
internal fun runAction(action: () -> Any) {
    action()
}
