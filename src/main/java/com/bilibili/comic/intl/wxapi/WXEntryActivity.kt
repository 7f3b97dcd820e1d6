package com.bilibili.comic.intl.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bilibili.bilipay.wechat.WXApiConfig
import com.bilibili.bilipay.wechat.WechatScorePayChannel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat's entry for the app's non-pay requests (found by WechatScorePayChannel under
 * `<package>.wxapi.WXEntryActivity`): hands WeChat Pay Score's answer (WXOpenBusinessView.Resp) to
 * the channel's receiver as the score-code broadcast, then finishes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        val api = WXApiConfig.getWXPayApi(applicationContext)
        if (api == null || !api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is WXOpenBusinessView.Resp) {
            val bundle = Bundle()
            resp.toBundle(bundle)
            sendBroadcast(
                Intent(WechatScorePayChannel.WECHAT_CHANNEL_SCORE_CODE_ACTION)
                    .setPackage(packageName)
                    .putExtra(WechatScorePayChannel.SCORE_CODE_EXTRA, bundle)
            )
        }
        finish()
    }
}
