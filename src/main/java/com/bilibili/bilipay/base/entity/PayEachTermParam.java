package com.bilibili.bilipay.base.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import jsonannotation.JsonField;

import java.math.BigDecimal;
import java.math.RoundingMode;

@Keep
public class PayEachTermParam {
    //文案
    @JsonField(name = "line1")
    public String termTitle;
    @JsonField(name = "line2")
    public String termDesc;

    //分期参数
    @JsonField(name = "term")
    public int term;
    @JsonField(name = "rate")
    public float rate;

    @JsonField(name = "serviceCharge")
    public String serviceCharge;
    @JsonField(name = "price")
    public String price;

    public void updateTerm(@NonNull BigDecimal totalPrice) {
            BigDecimal perTermPrice = totalPrice.multiply(BigDecimal.valueOf(rate + 1)).divide(BigDecimal.valueOf(term * 100), 2, RoundingMode.HALF_UP);
            termDesc = String.format("\uffe5%s/期", perTermPrice.toString());
    }
}
