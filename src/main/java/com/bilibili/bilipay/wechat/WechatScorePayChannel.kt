/*
 * Launches WeChat pay-score requests through the WeChat open SDK and reports their outcome to the
 * caller. payment() runs a chain of guard checks (activity-finish alert, WeChat installed and
 * enabled, the host app's WXEntryActivity class, non-null pay info). It then hands the channel
 * parameter string to invokeWechatScorePayment, which parses it, sets the app id on WXApiConfig,
 * sends a WXOpenBusinessView request and registers a WeChatScorePayCodeReceiver. That receiver
 * turns the bundle carried by a WECHAT_CHANNEL_SCORE_CODE_ACTION broadcast into a PayStatus and
 * unregisters itself. checkWechatScoreOrderDetail runs similar checks for an order-detail request
 * but reports integer codes synchronously.
 */
package com.bilibili.bilipay.wechat

import json.JsonMapFactory

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import app.context.AppContext
import app.log2.Logger2
import app.util2.PackageUtils
import app.util2.ToastUtils

import com.bilibili.bilipay.R
import com.bilibili.bilipay.base.BasePaymentChannel
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import com.bilibili.bilipay.base.utils.GlobalUtil
import com.bilibili.bilipay.base.utils.UiUtils
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView

class WechatScorePayChannel : BasePaymentChannel() {

    /* 接收微信支付分结果广播并回调支付结果 */
    class WeChatScorePayCodeReceiver(context: Context, paymentCallback: PaymentCallback?) : BroadcastReceiver() {

        /**
         * Callback supplied through the constructor and set in init; when null, results decoded
         * from the broadcast are dropped.
         */
        private var mPaymentCallback: PaymentCallback? = null

        override fun onReceive(context: Context, intent: Intent) {
            if (!intent.action.isNullOrEmpty() && WECHAT_CHANNEL_SCORE_CODE_ACTION == intent.action) {
                // When the broadcast carries no bundle, the elvis branch below reports
                // FAIL_BILIPAY_ERROR with the authorization-cancel string instead of a decoded
                // response.
                val bundle = intent.getBundleExtra(SCORE_CODE_EXTRA)
                bundle?.let {
                    val resp = WXOpenBusinessView.Resp()
                    resp.fromBundle(it)
                    Logger2.info(TAG, "resp errCode: ${resp.errCode} errStr: ${resp.errStr} businessType: ${resp.businessType} extMsg: ${resp.extMsg}")
                    val errCode: Int = resp.errCode
                    // Maps the SDK error code: 0 is success, -2 user cancel, -5 unsupported, and
                    // anything else, for example -1 or -3, becomes FAIL_CHANNEL_ERROR.
                    val status = when (errCode) {
                        0 -> {
                            PaymentChannel.PayStatus.SUC
                        }
                        -2 -> {
                            PaymentChannel.PayStatus.FAIL_USER_CANCEL
                        }
                        -5 -> {
                            PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT
                        }
                        else -> PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR
                    }
                    // Every onPayResult call in this class passes Int.MIN_VALUE and null as the
                    // last two arguments.
                    mPaymentCallback?.onPayResult(status, resp.errStr, Int.MIN_VALUE, null)
                } ?: mPaymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, context.getString(R.string.bili_pay_wechat_score_auth_cancel), Int.MIN_VALUE, null)
            }
            // Runs on every delivery, outside the action check, so the receiver registered per
            // request handles at most one broadcast and receivers do not pile up across repeated
            // payments.
            context.unregisterReceiver(this)
        }

        init {
            mPaymentCallback = paymentCallback
        }
    }

    /**
     * Resolves the host app's entry class by reflection, e.g. package com.example.app gives
     * com.example.app.wxapi.WXEntryActivity; returns null when the class is absent, which both
     * entry points treat as a failure.
     */
    private fun getWxEntryClass(context: Context): Class<*>? {
        try {
            return Class.forName(context.packageName + ".wxapi.WXEntryActivity")
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
            Logger2.error(TAG, "must have a WXPayEntryActivity under package: {packageName}/wxapi/ \n" +
                    "The WXPayEntryActivity can simple extend to com.bilibili.lib.pay.wechat.BaseWXPayEntryActivity")
        }
        return null
    }

    /**
     * Checks run in a fixed order and the first failure reports its code and returns; SUC only
     * means the SDK accepted the request, not that the user finished viewing the detail page.
     */
    fun checkWechatScoreOrderDetail(query: String?, callback: IWeChatScoreOrderDetailCallback?) {
        if (showAlertIfAlwaysFinishActivities()) {
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_FAILED, "showAlertIfAlwaysFinishActivities")
            return
        }
        val application = AppContext.getApplication()
        if (application == null) {
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_FAILED, "BiliContext is null")
            return
        }
        val packageInfo = PackageUtils.getPackageInfo(application, GlobalUtil.WECHAT_APP_PACKAGE_NAME, 0)
        // An installed but disabled WeChat is treated the same as a missing one.
        if (packageInfo == null || !packageInfo.applicationInfo.enabled) {
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_WECHAT_NOT_INSTALLED, "wechat app not installed")
            return
        }
        if (getWxEntryClass(application) == null) {
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_FAILED, "WXEntryActivity is error")
            return
        }
        // Null and empty query both report PARAMS_ERROR, and this check runs only after the
        // environment checks pass.
        if (query.isNullOrEmpty()) {
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_PARAMS_ERROR, "query params illegal")
            return
        }
        // Here the app id is fixed; payment() instead takes it from the channel params. In both
        // paths the id is set before getWXPayApi is called.
        WXApiConfig.setWXPayAppId("YOUR_WECHAT_APP_ID")
        val wxApi = WXApiConfig.getWXPayApi(application)
        if (wxApi == null) {
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_FAILED, "wxapi is null")
            return
        }
        // Requests are only sent when WeChat reports SDK support at or above this fixed level;
        // otherwise a toast is shown and FAILED is reported.
        if (wxApi.wxAppSupportAPI >= 620889344) {
            val req = WXOpenBusinessView.Req()
            req.businessType = WECHAT_SCOTE_DETAIL_FILED_BUSINESS_TYPE
            req.query = query
            req.extInfo = WECHAT_SCOTE_DETAIL_FILED_EXT_INFO
            if (!req.checkArgs()) {
                callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_FAILED, "check params")
                return
            }
            if (!wxApi.sendReq(req)) {
                callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_FAILED, "wechat sdk inner error")
                return
            }
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_SUC, "suc")
        } else {
            ToastUtils.showToastResId(application, R.string.bili_pay_wechat_version_too_low)
            callback?.onOrderDetailResult(WECHAT_SCOTE_DETAIL_CODE_FAILED, "wechat app version must larger than 7.0.3")
        }
    }

    /**
     * Serialises concurrent payment calls on one instance; the lock covers only the checks and the
     * sending, not the later broadcast result.
     */
    @Synchronized
    override fun payment(channelPayInfo: ChannelPayInfo?, paymentCallback: PaymentCallback?) {
        if (showAlertIfAlwaysFinishActivities()) {
            paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, null, Int.MIN_VALUE, null)
            return
        }
        val packageInfo = PackageUtils.getPackageInfo(mContext, GlobalUtil.WECHAT_APP_PACKAGE_NAME, 0)
        if (packageInfo == null || !packageInfo.applicationInfo.enabled) {
            paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT, "老爷，您尚未安装微信（Ｔ▽Ｔ）", Int.MIN_VALUE, null)
            return
        }
        val wxEntryClass = getWxEntryClass(mContext)
        if (wxEntryClass == null) {
            paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, null, Int.MIN_VALUE, null)
            return
        }

        // A null channelPayInfo reports FAIL_ILLEGAL_ARGUMENT; otherwise its payChannelParam
        // string is forwarded to be parsed as JSON.
        channelPayInfo?.let {
            val report = it.payChannelParam
            invokeWechatScorePayment(report, paymentCallback)
        } ?: paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_ILLEGAL_ARGUMENT, "参数错误", Int.MIN_VALUE, null)
    }

    private fun invokeWechatScorePayment(channelParams: String, paymentCallback: PaymentCallback?) {
        // An unparseable parameter string yields null and ends with FAIL_ILLEGAL_ARGUMENT before
        // any SDK call.
        val payRequestParams = JsonMapFactory.parse(channelParams)
        if (payRequestParams == null) {
            paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_ILLEGAL_ARGUMENT, "参数错误", Int.MIN_VALUE, null)
            return
        }

        // The app id comes from the appid key of the parsed params, while query and extInfo below
        // come from the queryString and extInfo keys.
        WXApiConfig.setWXPayAppId(payRequestParams.getString(WECHAT_SCORE_FILED_APPID))
        // mContext must be an Activity here: the unchecked cast throws ClassCastException
        // otherwise, and the Activity is also where the receiver gets registered.
        val bActivity = mContext as Activity
        val wxApi = WXApiConfig.getWXPayApi(bActivity.getApplicationContext())
        if (wxApi != null) {
            if (wxApi.wxAppSupportAPI >= 620889344) {
                val req = WXOpenBusinessView.Req()
                req.businessType = WECHAT_SCOTE_FILED_BUSINESS_TYPE
                req.query = payRequestParams.getString(WECHAT_SCORE_FILED_QUERY)
                req.extInfo = payRequestParams.getString(WECHAT_SCORE_FILED_EXTINFO)
                if (!req.checkArgs()) {
                    paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_ILLEGAL_ARGUMENT, "businessType is null", Int.MIN_VALUE, null)
                    return
                }
                if (!wxApi.sendReq(req)) {
                    paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR, "wechat sdk inner error", Int.MIN_VALUE, null)
                    return
                }
                // The receiver is registered only after sendReq succeeds, so early failures never
                // leave a receiver behind.
                Logger2.info(TAG, "wechat api send request ret: true")
                var wechatScoreCodeReceiver: BroadcastReceiver?
                val filter = IntentFilter(WECHAT_CHANNEL_SCORE_CODE_ACTION)
                wechatScoreCodeReceiver = WeChatScorePayCodeReceiver(bActivity, paymentCallback)
                // From Android 13 (TIRAMISU) the export flag can be passed; RECEIVER_NOT_EXPORTED
                // limits delivery to broadcasts sent from within this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bActivity.registerReceiver(wechatScoreCodeReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    bActivity.registerReceiver(wechatScoreCodeReceiver, filter)
                }
            } else {
                paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT, UiUtils.getString(R.string.bili_pay_wechat_version_too_low), Int.MIN_VALUE, null)
            }
        } else {
            paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR, "WXApi is null, check appId", Int.MIN_VALUE, null)
        }
    }

    /**
     * The action and extra names link the receiver to the broadcast that carries the SDK response;
     * detail codes 0 to 3 are the values checkWechatScoreOrderDetail reports.
     */
    companion object {
        val TAG = "WechatScorePayChannel"
        const val SCORE_CODE_EXTRA = "score_code_extra"
        const val WECHAT_CHANNEL_SCORE_CODE_ACTION = "wechat_channel_score_code_action"

        const val WECHAT_SCOTE_DETAIL_CODE_SUC = 0
        const val WECHAT_SCOTE_DETAIL_CODE_FAILED = 1
        const val WECHAT_SCOTE_DETAIL_CODE_WECHAT_NOT_INSTALLED = 2
        const val WECHAT_SCOTE_DETAIL_CODE_PARAMS_ERROR = 3

        /**
         * Business type for a payment request; the detail request uses wxpayScoreDetail with a
         * fixed extInfo JSON.
         */
        const val WECHAT_SCOTE_FILED_BUSINESS_TYPE = "wxpayScoreUse"
        const val WECHAT_SCOTE_DETAIL_FILED_BUSINESS_TYPE = "wxpayScoreDetail"
        const val WECHAT_SCOTE_DETAIL_FILED_EXT_INFO = "{\"miniProgramType\": 0}"
        const val WECHAT_SCORE_FILED_APPID = "appid"
        const val WECHAT_SCORE_FILED_QUERY = "queryString"
        const val WECHAT_SCORE_FILED_EXTINFO = "extInfo"
    }
}
