package com.bilibili.bilipay.callback;

/**
 * Receives the final result of a payment started through BiliPayHelper.
 */
public interface BiliPayCallback {
    void onPayResult(int channelId, int payStatus, String message, int channelCode, String channelResult);
}
