/*
 * Callback interface with one method, onLoading, that receives a Context.
 */
package com.bilibili.bilipay.base

import android.content.Context

open interface PayChannelLoadingCallBack {
    fun onLoading(activity: Context)
}
