/*
 * Turns WeChat score result broadcasts into callbacks. It reads the error code from the bundle
 * extra and runs the callback only for a success code. Repeated successes within one second are
 * dropped.
 */
package com.bilibili.bilipay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bilibili.bilipay.wechat.WechatScorePayChannel
import com.tencent.mm.opensdk.modelbase.BaseResp

internal class WeChatScorePayCodeReceiver(private val invoke: () -> Unit) : BroadcastReceiver() {
    /**
     * Starts at 0, so the first success always passes the gap check.
     */
    private var lastAcceptedAt: Long = 0

    override fun onReceive(context: Context, intent: Intent) {
        if (!intent.action.isNullOrEmpty() && WechatScorePayChannel.WECHAT_CHANNEL_SCORE_CODE_ACTION == intent.action) {
            val bundle = intent.getBundleExtra(WechatScorePayChannel.SCORE_CODE_EXTRA)
            if (bundle != null) {
                val code = bundle.getInt("_wxapi_baseresp_errcode")
                val currentTime = System.currentTimeMillis()
                val loopTime = currentTime - lastAcceptedAt
                // Success at t=5000 runs the callback; another at t=5400 gives loopTime 400 and is
                // ignored; one at t=6100 gives 1100 and runs.
                if (code == BaseResp.ErrCode.ERR_OK && loopTime > 1000L) {
                    lastAcceptedAt = currentTime
                    invoke.invoke()
                }
            }
        }
    }
}
