package com.bilibili.bilipay.google.play.iap;

import androidx.annotation.Keep;

import b2.b_2;

import java.util.List;

/**
 * 批量补单
 */
@Keep
public class CompensatePurchaseResult {

    /**
     * Either list may be null when unset; check before iterating.
     */
    @b_2(name = "needConsumeTokens")
    public List<String> needConsumeTokens;

    @b_2(name = "needAcknowledgeTokens")
    public List<String> needAcknowledgeTokens;
}
