/*
 * Batch compensation result: purchase tokens still to be consumed and tokens still to be
 * acknowledged, each null when absent.
 */
package com.bilibili.bilipay.google.play.iap;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 批量补单
 */
@Keep
public class CompensatePurchaseResult {

    @JSONField(name = "needConsumeTokens")
    public List<String> needConsumeTokens;

    @JSONField(name = "needAcknowledgeTokens")
    public List<String> needAcknowledgeTokens;
}
