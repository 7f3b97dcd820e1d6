/*
 * A payment channel that runs one WeChat payment at a time and reports the outcome through a
 * PaymentCallback. payment rejects reentrant calls, stops when the inherited
 * showAlertIfAlwaysFinishActivities check returns true, and checks that WeChat is installed and
 * enabled. After that it sets mPaying and starts payOnWX, whose WechatPayTask launches the entry
 * activity for result. onActivityResult hands that result to the task, and the task's continuation
 * runs on the UI thread through CallbackDispatcher. onPaymentFinished, reachable through the
 * static handlePaymentResult, clears the busy state, maps the response to a PayStatus and resets
 * the pay app id.
 */
package com.bilibili.bilipay.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.bilibili.bilipay.base.BasePaymentChannel;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.base.utils.GlobalUtil;
import com.bilibili.bilipay.qq.CallbackDispatcher;
import com.bilibili.bilipay.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import app.util2.PackageUtils;
import app.util2.ToastUtils;

import bolts.Task;

@Keep
public class WePayChannel extends BasePaymentChannel {

    /**
     * True from the start of a payment until onPaymentFinished runs; a payment call made in
     * between gets FAIL_REENTRANT.
     */
    public boolean mPaying = false;
    private static final int REQUEST_PAY_ON_WX = 0x12;

    /**
     * Set only while a result is awaited and cleared by onActivityResult and onPaymentFinished;
     * while it is set, payOnWX fails at once.
     */
    private WechatPayTask mWXPayTask;

    private Object onPaymentFinished(PaymentCallback callback, Task<PayResp> task) {
        mPaying = false;
        mWXPayTask = null;

        final boolean isCancelled = task.isCancelled();
        // A cancelled or faulted task, such as one with no result data, bad parameters or
        // unsupported WeChat, reports nothing to the callback; only the pay app id is reset.
        if (isCancelled || task.isFaulted()) {
            WXApiConfig.setWXPayAppId(null);
            return null;
        }
        PayResp resp = task.getResult();
        if (resp.checkArgs()) {
            // Default for any errCode not listed below, e.g. ERR_COMM or ERR_SENT_FAILED.
            PaymentChannel.PayStatus s = PayStatus.FAIL_CHANNEL_ERROR;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    s = PayStatus.SUC;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    // An unsupported result also shows a long toast when a context is present.
                    showNoWechatAlert();
                    s = PayStatus.FAIL_CHANNEL_UNSUPPORT;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    s = PayStatus.FAIL_USER_CANCEL;
                    break;
            }
            if (callback != null) {
                callback.onPayResult(s, resp.errStr, resp.errCode, resp.extData);
            }
        } else if (callback != null) {
            callback.onPayResult(
                    PayStatus.FAIL_CHANNEL_ERROR,
                    resp.errStr,
                    resp.errCode,
                    resp.extData);
        }
        WXApiConfig.setWXPayAppId(null);
        return null;
    }

    private Task<PayResp> payOnWX(String args) {
        if (mWXPayTask != null) {
            // A task still pending from an earlier click fails at once instead of launching a
            // second request.
            return Task.forError(new IllegalStateException("重复点击"));
        }
        ToastUtils.showToastResId(mContext, R.string.bili_pay_going_to_wechat);
        mWXPayTask = new WechatPayTask();
        // The cast requires the channel's context to be an Activity, since startActivityForResult
        // is called on it.
        return mWXPayTask.pay((Activity) mContext, REQUEST_PAY_ON_WX, args);
    }

    private void showNoWechatAlert() {
        int id = R.string.bili_pay_toast_no_wechat;
        if (mContext != null) {
            ToastUtils.showToast(mContext, mContext.getString(id), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PAY_ON_WX:
                // The task is handed one result and then dropped, so a second result for this
                // request code is ignored.
                if (mWXPayTask != null) {
                    mWXPayTask.onActivityResult(resultCode, data);
                    mWXPayTask = null;
                }
                break;
        }
    }

    @Override
    public synchronized void payment(ChannelPayInfo channelPayInfo, PaymentCallback callback) {
        if (mPaying) {
            if (callback != null) {
                callback.onPayResult(
                        PaymentChannel.PayStatus.FAIL_REENTRANT,
                        null,
                        Integer.MIN_VALUE,
                        null);
            }
            return;
        }

        // Each early exit reports Integer.MIN_VALUE as the code because no SDK response exists,
        // and leaves mPaying false.
        if (showAlertIfAlwaysFinishActivities()) {
            if (callback != null) {
                callback.onPayResult(
                        PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR,
                        null,
                        Integer.MIN_VALUE,
                        null);
            }
            return;
        }

        PackageInfo pi = PackageUtils.getPackageInfo(mContext, GlobalUtil.WECHAT_APP_PACKAGE_NAME, 0);
        // A disabled WeChat app is treated the same as a missing one.
        if (pi == null || !pi.applicationInfo.enabled) {
            if (callback != null) {
                callback.onPayResult(
                        PayStatus.FAIL_CHANNEL_UNSUPPORT,
                        "老爷，您尚未安装微信（Ｔ▽Ｔ）",
                        Integer.MIN_VALUE,
                        null);
            }
            return;
        }
        mPaying = true;
        // Continuing on Task.UI_THREAD_EXECUTOR runs the dispatcher on the main thread whether the
        // task succeeds, fails or is cancelled.
        payOnWX(channelPayInfo.payChannelParam).continueWith(
                new CallbackDispatcher(this, callback), Task.UI_THREAD_EXECUTOR, null);
    }

    /**
     * Static entry point that lets other classes reach the private onPaymentFinished.
     */
    public static Object handlePaymentResult(WePayChannel channel, PaymentCallback callback, Task<PayResp> task) {
        return channel.onPaymentFinished(callback, task);
    }
}
