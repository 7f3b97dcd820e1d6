/*
 * Runs a Bp payment through BpPayTask and reports the outcome to a PaymentCallback. payment
 * refuses while another payment is in progress, when the base-class alert check fires, or when the
 * URL or parameter string is empty. Otherwise it sets mPaying and starts the request with a
 * continuation on the UI thread executor. handlePaymentResult clears mPaying and turns a faulted
 * or cancelled task into FAIL_BP_CHANNEL_PAY_ERROR. On success it posts the result, serialized to
 * JSON, to the main thread one second later.
 */
package com.bilibili.bilipay.normal;

import com.alibaba.fastjson.JSON;
import json.JsArgs;

import bolts.Task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bilibili.bilipay.api.PaymentApiException;
import com.bilibili.bilipay.base.BasePaymentChannel;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;

public class BpPayChannel extends BasePaymentChannel {

    /**
     * Set when a request starts and cleared in handlePaymentResult; while it is true, payment
     * answers FAIL_REENTRANT.
     */
    public boolean mPaying = false;

    /**
     * Reports success with no message; the payload is the server result serialized by fastjson.
     */
    static void notifyPaySuccess(PaymentCallback callback, JsArgs result) {
        callback.onPayResult(PayStatus.SUC, null, Integer.MIN_VALUE, JSON.toJSONString(result));
    }

    Object handlePaymentResult(PaymentCallback callback, Task<JsArgs> result) {
        // Cleared before the callback check, so a missing callback still frees the channel for the
        // next payment.
        mPaying = false;
        if (callback == null) {
            return null;
        }
        // A cancelled task carries no error, so it lands in the branch without a message; only a
        // PaymentApiException supplies showMsg.
        if (result.isFaulted() || result.isCancelled()) {
            Exception error = result.getError();
            if (error instanceof PaymentApiException) {
                PaymentApiException apiError = (PaymentApiException) error;

                final String errorMsg = apiError.showMsg;
                callback.onPayResult(PayStatus.FAIL_BP_CHANNEL_PAY_ERROR, errorMsg, Integer.MIN_VALUE, null);
            } else {
                callback.onPayResult(PayStatus.FAIL_BP_CHANNEL_PAY_ERROR, null, Integer.MIN_VALUE, null);
            }
            return null;
        }

        final JsArgs data = result.getResult();
        // report success on the main thread after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyPaySuccess(callback, data), 1000);
        return null;
    }

    @Override
    public synchronized void payment(ChannelPayInfo channelPayInfo, PaymentCallback callback) {
        if (mPaying) {
            if (callback != null) {
                callback.onPayResult(PayStatus.FAIL_REENTRANT,
                        null, Integer.MIN_VALUE, null);
            }
            return;
        }

        if (showAlertIfAlwaysFinishActivities()) {
            if (callback != null) {
                callback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR,
                        null, Integer.MIN_VALUE, null);
            }
            return;
        }

        if (TextUtils.isEmpty(channelPayInfo.payChannelParam) || TextUtils.isEmpty(channelPayInfo.payChannelUrl)) {
            if (callback != null) {
                callback.onPayResult(PayStatus.FAIL_BP_CHANNEL_PAY_ERROR, "B币支付参数错误", Integer.MIN_VALUE, null);
            }
            return;
        }

        // Set only after every check passes, so a rejected call never leaves the channel locked.
        mPaying = true;
        // Creates a fresh BpPayTask for each call; the continuation runs on the Bolts UI thread
        // executor with no cancellation token.
        new BpPayTask().pay(channelPayInfo.payChannelUrl, channelPayInfo.payChannelParam)
                .continueWith(new TaskContinuation(this, callback), Task.UI_THREAD_EXECUTOR, null);
    }
}
