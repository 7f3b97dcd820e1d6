package com.bilibili.bilipay.api;

/**
 * A reply of the pay server whose errno is not 0: the errno, the message to show and the reply's
 * data as JSON.
 */
public class PaymentApiException extends Exception {
    public final long code;
    public final String showMsg;
    public final String data;

    public PaymentApiException(long code, String showMsg, String data) {
        super(showMsg);
        this.code = code;
        this.showMsg = showMsg;
        this.data = data;
    }
}
