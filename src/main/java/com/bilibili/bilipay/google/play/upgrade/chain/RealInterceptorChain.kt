/*
 * Runs a shared handler list in order: proceed gives the handler at the current index a new chain
 * for the next index, and that handler moves on by calling proceed on it.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import android.content.Context

import androidx.lifecycle.LifecycleOwner

class RealInterceptorChain(
    private val interceptors: MutableList<Handler>,
    override val lifecycleOwner: LifecycleOwner?,
    private val index: Int,
    override val context: Context,
    override val request: Request,
    val name: String
) : Handler.Chain {
    override fun proceed() {
        if (index >= interceptors.size) {
            return
        }
        val realInterceptorChain =
            RealInterceptorChain(interceptors, lifecycleOwner, index + 1,context,request,name)
        // Call next interceptor.
        val interceptor: Handler = interceptors[index]
        interceptor.handle(realInterceptorChain)
    }

    override fun onComplete() {
        // Empties the list that every chain built from it shares, so any later proceed returns at
        // once.
        interceptors.clear()
    }

    override val chainName: String
        get() = name
}
