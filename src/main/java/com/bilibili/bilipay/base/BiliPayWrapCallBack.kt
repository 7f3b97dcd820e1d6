/*
 * Wraps a BiliPayCallback so that each pay result is first tracked, with payStatus 0 reported as
 * result "1", along with the channel result and orderId. The original callback is held through a
 * SoftReference, so after it is collected results are only tracked; exceptions thrown by the
 * callback are printed, not rethrown.
 */
package com.bilibili.bilipay.base

import com.bilibili.bilipay.R
import com.bilibili.bilipay.callback.BiliPayCallback
import com.bilibili.bilipay.utils.NeuronsUtil

import java.lang.ref.SoftReference

class BiliPayWrapCallBack(origin: BiliPayCallback) : BiliPayCallback {
    var orderId: String? = null
    private val weakReference = SoftReference(origin)

    override fun onPayResult(payType: Int, payStatus: Int, message: String?, code: Int, channelResult: String?) {
        NeuronsUtil.trackT(R.string.bili_pay_result_track) {
            this["result"] = if (payStatus == 0) "1" else "0"
            this["code"] = payStatus.toString()
            this["channel"] = channelResult ?: ""
            this["orderId"] = orderId ?: ""
        }
        try {
            val callback = weakReference.get()
            callback?.onPayResult(payType, payStatus, message, code, channelResult)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
