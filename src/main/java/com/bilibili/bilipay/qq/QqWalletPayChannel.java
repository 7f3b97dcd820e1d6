/*
 * Runs a QQ Wallet payment as a BasePaymentChannel and reports the outcome through
 * PaymentCallback. payment guards against reentry, starts a QqWalletPayTask, and attaches a
 * CallbackDispatcher that calls forwardPayResult on the UI thread. forwardPayResult clears the
 * busy state and maps either the task failure or the QQ return code to a PayStatus. mPaying and
 * mQQWalletPayTask together mark a payment in flight, and only onPayFinished resets them.
 */
package com.bilibili.bilipay.qq;

import android.app.Activity;

import androidx.annotation.Keep;

import pay.PayResponse;

import com.bilibili.bilipay.R;
import com.bilibili.bilipay.base.BasePaymentChannel;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;

import app.util2.ToastUtils;

import bolts.Task;

@Keep
public class QqWalletPayChannel extends BasePaymentChannel {

    public boolean mPaying = false;
    private QqWalletPayTask mQQWalletPayTask;

    /**
     * Maps the QQ return code to a status: 0 is success, -1 cancel, -3 reentrant, -100 network and
     * -101 illegal argument. Other negatives and any positive code fall back to channel error. For
     * example, retCode -2 gives FAIL_CHANNEL_ERROR, and the original code is still passed through
     * to the callback.
     */
    private void handlePayResult(final PayResponse payResp, final PaymentCallback cb) {
        if (!payResp.checkParams()) {
            if (cb != null) {
                cb.onPayResult(PaymentChannel.PayStatus.FAIL_ILLEGAL_ARGUMENT, payResp.retMsg, payResp.retCode, payResp.spData);
            }
            return;
        }

        PaymentChannel.PayStatus status = PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR;

        if (payResp.retCode < 0) {
            switch (payResp.retCode) {
                case -101:
                    status = PayStatus.FAIL_ILLEGAL_ARGUMENT;
                    break;
                case -100:
                    status = PayStatus.FAIL_NET_ERROR;
                    break;
                case -3:
                    status = PayStatus.FAIL_REENTRANT;
                    break;
                case -1:
                    status = PayStatus.FAIL_USER_CANCEL;
                    break;
            }
        } else if (payResp.retCode == 0) {
            status = PayStatus.SUC;
        }

        if (cb != null) {
            cb.onPayResult(status, payResp.retMsg, payResp.retCode, payResp.spData);
        }
    }

    private Object onPayFinished(final PaymentCallback cb, Task<PayResponse> task) {
        mPaying = false;
        mQQWalletPayTask = null;
        // QqWalletPayTask fails with UnsupportedOperationException when QQ is missing or lacks pay
        // support; that case becomes an unsupported-channel status with a message. Any other
        // error, or a cancellation, becomes a generic failure with code Integer.MIN_VALUE.
        if (task.isFaulted() || task.isCancelled()) {
            if (cb != null) {
                if (task.getError() instanceof UnsupportedOperationException) {
                    cb.onPayResult(PayStatus.FAIL_CHANNEL_UNSUPPORT, "老爷，您尚未安装QQ（Ｔ▽Ｔ）", Integer.MIN_VALUE, null);
                } else {
                    cb.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
                }
            }
        } else {
            handlePayResult(task.getResult(), cb);
        }
        return null;
    }

    private Task<PayResponse> payOnQQ(String payParams) {
        // This second guard works alongside mPaying. It returns a failed task instead of starting
        // another QQ request.
        if (mQQWalletPayTask != null) {
            return Task.forError(new IllegalStateException("重复点击"));
        }
        ToastUtils.showToastResId(mContext, R.string.bili_pay_going_to_qq_wallet);
        mQQWalletPayTask = new QqWalletPayTask();
        // mContext must be an Activity here, or the cast throws.
        return mQQWalletPayTask.pay((Activity) mContext, payParams);
    }

    @Override
    synchronized public void payment(ChannelPayInfo channelPayInfo, final PaymentCallback cb) {
        if (mPaying) {
            if (cb != null) {
                cb.onPayResult(PaymentChannel.PayStatus.FAIL_REENTRANT, null, Integer.MIN_VALUE, null);
            }
            return;
        }

        if (showAlertIfAlwaysFinishActivities()) {
            if (cb != null) {
                cb.onPayResult(PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
            }
            return;
        }

        mPaying = true;
        payOnQQ(channelPayInfo.payChannelParam).continueWith(new CallbackDispatcher(this, cb), Task.UI_THREAD_EXECUTOR, null);
    }

    // Entry point used by CallbackDispatcher once the pay task has finished.
    public static Object forwardPayResult(QqWalletPayChannel channel, PaymentCallback cb, Task task) {
        return channel.onPayFinished(cb, task);
    }
}
