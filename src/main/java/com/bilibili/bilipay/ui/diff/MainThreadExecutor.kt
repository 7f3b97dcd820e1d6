/*
 * Posts each command to a main-looper Handler, so it runs later on the main thread, even when
 * called from there.
 */
package com.bilibili.bilipay.ui.diff

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class MainThreadExecutor : Executor {
    val mHandler = Handler(Looper.getMainLooper())
    override fun execute(command: Runnable) {
        mHandler.post(command)
    }
}
