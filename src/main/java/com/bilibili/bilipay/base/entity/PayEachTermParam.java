/*
 * Installment option parsed from JSON, whose description line can be rebuilt from a total price.
 */
package com.bilibili.bilipay.base.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.math.BigDecimal;
import java.math.RoundingMode;

@Keep
public class PayEachTermParam {
    //文案
    @JSONField(name = "line1")
    public String termTitle;
    @JSONField(name = "line2")
    public String termDesc;

    //分期参数
    @JSONField(name = "term")
    public int term;
    @JSONField(name = "rate")
    public float rate;

    @JSONField(name = "serviceCharge")
    public String serviceCharge;
    @JSONField(name = "price")
    public String price;

    /**
     * Sets termDesc to totalPrice times (1 + rate), divided by term times 100, rounded half-up to
     * two places and prefixed with a fullwidth yen sign. For example, totalPrice 120000, rate 0
     * and term 12 give 100.00 per term. term must not be 0.
     */
    public void updateTerm(@NonNull BigDecimal totalPrice) {
            BigDecimal perTermPrice = totalPrice.multiply(BigDecimal.valueOf(rate + 1)).divide(BigDecimal.valueOf(term * 100), 2, RoundingMode.HALF_UP);
            termDesc = String.format("\uffe5%s/期", perTermPrice.toString());
    }
}
