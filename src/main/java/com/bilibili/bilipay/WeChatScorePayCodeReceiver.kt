package com.bilibili.bilipay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Calls invoke at most once per second for a success code (errcode 0).
 */
internal class WeChatScorePayCodeReceiver(private val invoke: () -> Unit) : BroadcastReceiver() {
    /**
     * Time of the last accepted success; starting at 0 lets the first one through.
     */
    private var duration: Long = 0

    override fun onReceive(context: Context, intent: Intent) {
        if (!intent.action.isNullOrEmpty() && "wechat_channel_score_code_action" == intent.action) {
            val b = intent.getBundleExtra("score_code_extra")
            if (b != null) {
                val code = b.getInt("_wxapi_baseresp_errcode")
                val currentTime = System.currentTimeMillis()
                // Example: an accepted success at 5000 ms, then another at 5600 ms, gives 600,
                // which is ignored.
                val loopTime = currentTime - duration
                if (code == 0 && loopTime > 1000L) {
                    // Only accepted calls move the window forward.
                    duration = currentTime
                    invoke.invoke()
                }
            }
        }
    }
}
