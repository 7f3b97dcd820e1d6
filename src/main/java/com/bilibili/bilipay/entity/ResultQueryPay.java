/*
 * Holds a payment query response: order entries, a boxed timestamp that stays null when missing, a
 * trace id and the customer id.
 */
package com.bilibili.bilipay.entity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class ResultQueryPay {

    @JSONField(name = "orders")
    public List<ResultOrderPayment> orders;

    @JSONField(name = "timestamp")
    public Long timestamp;

    @JSONField(name = "traceId")
    public String traceId;

    @JSONField(name = "customerId")
    public long customerId;
}
