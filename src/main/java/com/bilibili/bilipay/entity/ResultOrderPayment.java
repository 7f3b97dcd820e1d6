package com.bilibili.bilipay.entity;

import androidx.annotation.Keep;

import b2.b_2;

import java.math.BigDecimal;

@Keep
public class ResultOrderPayment {

    @b_2(name = "orderId")
    public String orderId;

    @b_2(name = "payChannel")
    public String payChannel;

    @b_2(name = "payStatus")
    public String payStatus;

    @b_2(name = "payStatusDesc")
    public String payStatusDesc;

    /**
     * BigDecimal keeps the amount exact rather than floating point.
     */
    @b_2(name = "payAmout")
    public BigDecimal payAmout;

    @b_2(name = "extData")
    public String extData;

    /**
     * Time and id fields are boxed Long and may be null, so check them before unboxing.
     */
    @b_2(name = "orderPayTime")
    public Long orderPayTime;

    @b_2(name = "orderCloseTime")
    public Long orderCloseTime;

    @b_2(name = "deviceType")
    public int deviceType;

    @b_2(name = "txId")
    public Long txId;

    @b_2(name = "failReason")
    public String failReason;

}
