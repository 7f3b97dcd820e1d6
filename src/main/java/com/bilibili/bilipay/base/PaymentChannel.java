/*
 * Contract that each payment channel implements: setters supply order and channel data, payment
 * starts paying and reports a PayStatus through PaymentCallback, and finish and onActivityResult
 * let the host end the flow or pass back activity results.
 */
package com.bilibili.bilipay.base;

import android.content.Context;
import android.content.Intent;

import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;

public interface PaymentChannel {

    /**
     * Each status carries a numeric code read through code(); FAIL_LESSONS_INTERCEPT and
     * FAIL_GET_ASSETS_RECHARGE_PARAMS both carry 12, so a code does not always map back to one
     * status.
     */
    enum PayStatus {
        SUC(0),
        FAIL_REENTRANT(1),
        FAIL_ILLEGAL_ARGUMENT(2),
        FAIL_USER_CANCEL(3),
        FAIL_NET_ERROR(4),
        FAIL_CHANNEL_UNSUPPORT(5),
        FAIL_CHANNEL_PAY_UNKNOWN(6),
        FAIL_BP_CHANNEL_PAY_ERROR(7),
        FAIL_BP_IS_NOT_ENOUGH(8),//B币余额不足
        FAILED_ALI_SIGN(9),// 签名错误
        UNKNOW_ALI_PAY_WITH_SIGN_SUC(10),// 未知错误， 失败的情况下，验签成功
        FAIL_TEENAGERS_INTERCEPT(11), //青少年模式拦截
        FAIL_LESSONS_INTERCEPT(12), // 课程背包模式拦截
        FAIL_GET_ASSETS_RECHARGE_PARAMS(12),
        FAIL_CHANNEL_ERROR(99),
        FAIL_BILIPAY_ERROR(100),
        RECHARGE_SUC(200),
        RECHARGE_FAIL(201),
        RECHARGE_CANCEL(202),
        FAIL_GOOGLE_PAY_ERROR(1000);

        private final int mCode;

        PayStatus(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }
    }

    void setAccessKey(String accessKey);

    void setChannelInfo(ChannelInfo channelInfo);

    void setPayInfo(ChannelPayInfo payInfo);

    void setProductId(String productId);

    void bindLoading(PayChannelLoadingCallBack loadingCallBack);

    void payment(Context context, PaymentCallback callback);

    void payment(ChannelPayInfo payInfo, PaymentCallback callback);

    void finish();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
