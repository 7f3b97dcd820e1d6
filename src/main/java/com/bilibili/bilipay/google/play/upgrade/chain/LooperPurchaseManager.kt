/*
 * Re-runs a QueryChain on the main thread, after growing delays, until the chain reports SUC.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import app.context.AppContext
import com.bilibili.bilipay.base.PaymentChannel
import app.executor.MainThreadExecutor

class LooperPurchaseManager {
    var retryCount: Long = 4

    /**
     * 按斐波那契数列递增的秒数延迟后重新查询购买
     */
    fun retryLoop() {
        // The count starts at 4 and grows on each call, so the delays run 3, 5, 8, 13 seconds and
        // onward.
        val delay = (retryCount++).fibonacci() * 1000
        MainThreadExecutor.postDelayed(2, Runnable {
            runLoop()
        }, delay)
    }

    private fun runLoop() {
        MainThreadExecutor.post(0, Runnable {
            QueryChain(requireNotNull(AppContext.getApplication()?.applicationContext)) { status ->
                if (status != PaymentChannel.PayStatus.SUC) {
                    retryLoop()
                }
            }.proceed()
        })
    }



}
