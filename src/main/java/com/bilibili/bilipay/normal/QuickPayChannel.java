/*
 * Reports a quick-pay outcome without any network or UI work. payment reads the payStatus the
 * caller already filled and calls the callback synchronously. Both outcomes pass that status as
 * the code and the whole ChannelPayInfo serialized to JSON.
 */
package com.bilibili.bilipay.normal;

import com.alibaba.fastjson.JSON;

import com.bilibili.bilipay.base.BasePaymentChannel;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;

public class QuickPayChannel extends BasePaymentChannel {

    /**
     * Only status 4 counts as success; any other value, such as 0 or 3, yields FAIL_CHANNEL_ERROR.
     */
    private static final int QUICKPAY_STATUS_SUCCESS = 4;

    @Override
    public void payment(ChannelPayInfo payInfo, PaymentCallback callback) {
        if (payInfo.payStatus == QUICKPAY_STATUS_SUCCESS) {
            callback.onPayResult(PayStatus.SUC, "支付成功", payInfo.payStatus, JSON.toJSONString(payInfo));
        } else {
            callback.onPayResult(PayStatus.FAIL_CHANNEL_ERROR, "支付失败", payInfo.payStatus, JSON.toJSONString(payInfo));
        }
    }
}
