/*
 * Defines the chain contract: each Handler gets a Chain carrying the request, context and
 * lifecycle owner, and calls proceed or onComplete on it.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import android.content.Context
import androidx.lifecycle.LifecycleOwner


interface Handler {

    interface Chain {
        val request: Request
        val context: Context
        val lifecycleOwner: LifecycleOwner?
        fun onComplete()
        /*
         * 处理请求继续下面
         */
        fun proceed()
        /**
         * 链的名称
         */
        val chainName: String
    }

    fun handle(chain: Chain)
    /**
     * 链完成时调用
     */
    fun destroy()
}
