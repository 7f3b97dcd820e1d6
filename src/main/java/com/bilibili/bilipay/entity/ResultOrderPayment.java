/*
 * Holds the status of one payment order, filled by fastjson from the JSONField keys. The amount is
 * a BigDecimal, so it keeps exact decimal digits. The two times and txId are boxed Long and stay
 * null when absent, unlike deviceType, which reads as 0.
 */
package com.bilibili.bilipay.entity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;

@Keep
public class ResultOrderPayment {

    @JSONField(name = "orderId")
    public String orderId;

    @JSONField(name = "payChannel")
    public String payChannel;

    @JSONField(name = "payStatus")
    public String payStatus;

    @JSONField(name = "payStatusDesc")
    public String payStatusDesc;

    /**
     * Bound to the key payAmout exactly as spelled; the annotation, not the field name, decides
     * the mapping.
     */
    @JSONField(name = "payAmout")
    public BigDecimal payAmout;

    @JSONField(name = "extData")
    public String extData;

    @JSONField(name = "orderPayTime")
    public Long orderPayTime;

    @JSONField(name = "orderCloseTime")
    public Long orderCloseTime;

    @JSONField(name = "deviceType")
    public int deviceType;

    @JSONField(name = "txId")
    public Long txId;

    @JSONField(name = "failReason")
    public String failReason;

}
