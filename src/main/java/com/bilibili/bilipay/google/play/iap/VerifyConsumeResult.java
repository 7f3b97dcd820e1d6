package com.bilibili.bilipay.google.play.iap;

import androidx.annotation.Keep;

import b2.b_2;

/**
 * Google Verify 二次确认和消耗校验
 */
@Keep
public class VerifyConsumeResult {

    /**
     * 是否需要消耗
     */
    @b_2(name = "needConsume")
    public boolean needConsume;
}
