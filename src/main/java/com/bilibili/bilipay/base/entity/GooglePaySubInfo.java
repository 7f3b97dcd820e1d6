package com.bilibili.bilipay.base.entity;

import jsonannotation.JsonField;

/**
 * All fields are reference types, so any key missing from the JSON leaves null.
 */
public class GooglePaySubInfo {
    @JsonField(name = "oldPurchaseToken")
    public String oldPurchaseToken;
    @JsonField(name = "oldProductId")
    public String oldProductId;
    @JsonField(name = "suPurchaseModel")
    public Integer suPurchaseModel;
}
