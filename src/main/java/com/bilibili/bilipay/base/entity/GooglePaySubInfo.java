/*
 * Fields bound by fastjson to JSON keys: an earlier purchase's token and product id, plus
 * suPurchaseModel.
 */
package com.bilibili.bilipay.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class GooglePaySubInfo {
    @JSONField(name = "oldPurchaseToken")
    public String oldPurchaseToken;
    @JSONField(name = "oldProductId")
    public String oldProductId;
    @JSONField(name = "suPurchaseModel")
    public Integer suPurchaseModel;
}
