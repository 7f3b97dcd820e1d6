package com.bilibili.bilipay.entity;

import androidx.annotation.Keep;

import b2.b_2;

import java.util.List;

@Keep
public class ResultQueryPay {

    @b_2(name = "orders")
    public List<ResultOrderPayment> orders;

    /**
     * Boxed, so it may be null, unlike the primitive customerId.
     */
    @b_2(name = "timestamp")
    public Long timestamp;

    @b_2(name = "traceId")
    public String traceId;

    @b_2(name = "customerId")
    public long customerId;
}
