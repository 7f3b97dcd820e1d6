package com.bilibili.bilipay.google.play.iap;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Google Verify 二次确认和消耗校验
 */
@Keep
public class VerifyConsumeResult {

    /**
     * 是否需要消耗
     */
    @JSONField(name = "needConsume")
    public boolean needConsume;
}
