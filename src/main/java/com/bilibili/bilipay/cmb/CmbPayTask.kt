/*
 * Runs a CMB payment as a Task: pay parses the JSON params, sets up the CMB API with the appId,
 * launches CmbPayActivity for a result and returns the pending task. onActivityResult later
 * completes that task from the returned Intent. One Completer field links the two calls, so each
 * instance has at most one pending payment, and a new pay cancels the previous one.
 */
package com.bilibili.bilipay.cmb

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import json.JsArgs
import json.JsonMapFactory
import app.config.PayRequest
import app.config.PayResponse
import task.Task

class CmbPayTask {

    companion object {
        const val TAG = "CmbPayTask"

        /**
         * 支付参数中 appId 的键
         */
        const val BUNDLE_KEY_APP_ID = "appId"
    }

    /**
     * Completer for the payment now in progress, or null when no payment is waiting.
     */
    private var mCmbPayTask: Task<PayResponse>.Completer? = null

    fun onActivityResult(intent: Intent?) {

        mCmbPayTask?.run {
            if (intent == null) {
                // A null Intent is treated as cancellation, not as failure.
                cancel()
            } else {
                try {
                    val payResponse = PayResponse()
                    val rspBundle = intent.getBundleExtra("tcom.bilibili.lib.bilipay.domain.cashier.channel.pay.cmb.extras_result_req")
                    // Without the result bundle the task still succeeds, with an empty
                    // PayResponse.
                    if (rspBundle != null) {
                        CMBParamsHelper.fromBundle(rspBundle, payResponse)
                    }
                    mCmbPayTask?.setResult(payResponse)
                } catch (e: Exception) {
                    mCmbPayTask?.setException(e)
                }
            }
        }
        // Cleared after completion, so a late or repeated result finds no completer and is
        // ignored.
        mCmbPayTask = null
    }

    fun pay(
        activity: Activity,
        requestCode: Int,
        params: String
    ): Task<PayResponse> {
        // Cancels any earlier unfinished payment before starting a new one.
        mCmbPayTask?.run {
            cancel()
            mCmbPayTask = null
        }
        var root: JsArgs
        var appId: String
        try {
            root = JsonMapFactory.parse(params)
                ?: return Task.forError(java.lang.IllegalArgumentException("payParams is null"))
            appId = root.getString(BUNDLE_KEY_APP_ID)
                ?: return Task.forError(java.lang.IllegalArgumentException("appId is null"))
        } catch (e: Exception) {
            // Any exception while parsing or reading appId becomes this same
            // IllegalArgumentException.
            return Task.forError(java.lang.IllegalArgumentException("Json parser exception"))
        }
        CmbApiConfig.setCmbPayAppId(appId)
        val api = CmbApiConfig.getCmbPayApi(activity)
            ?: return Task.forError(java.lang.IllegalArgumentException("cmbPayApi is null"))
        val payRequest: PayRequest = CMBParamsHelper.obtainFromJsonData(root)
        // Created before the activity is launched, so onActivityResult has a completer to fill.
        mCmbPayTask = Task.create()
        val reqExtras = Bundle()
        CMBParamsHelper.toBundle(reqExtras, payRequest)
        val intent = Intent(activity, CmbPayActivity::class.java)
        intent.putExtra("tcom.bilibili.lib.bilipay.domain.cashier.channel.pay.cmb.extras_bundle_req", reqExtras)
        intent.putExtra("tcom.bilibili.lib.bilipay.domain.cashier.channel.pay.cmb.extras_appid_req", appId)
        intent.action = "tcom.bilibili.lib.bilipay.domain.cashier.channel.pay.cmb.pay_on_cmb"
        activity.startActivityForResult(intent, requestCode)
        return mCmbPayTask?.task ?: let {
            CmbApiConfig.detachCmbApi(appId)
            Task.forError<PayResponse>(java.lang.IllegalArgumentException("mCmbPayTask is null"))
        }
    }
}
