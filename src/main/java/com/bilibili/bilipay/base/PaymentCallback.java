package com.bilibili.bilipay.base;

/**
 * Result of one payment through a channel.
 */
public interface PaymentCallback {
    void onPayResult(PaymentChannel.PayStatus payStatus, String msg, int channelCode, String channelResult);
}
