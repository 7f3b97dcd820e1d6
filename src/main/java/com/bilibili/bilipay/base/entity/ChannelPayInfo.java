package com.bilibili.bilipay.base.entity;

import json.JsArgs;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import jsonannotation.JsonField;

@Keep
public class ChannelPayInfo {
    @JsonField(name = "payChannelUrl")
    public String payChannelUrl;
    @JsonField(name = "payChannelParam")
    public String payChannelParam;
    @JsonField(name = "payChannel")
    public String payChannel;
    @JsonField(name = "orderId")
    public String orderId;
    /**
     * Absent primitive fields read as 0, while the boxed fields below read as null.
     */
    @JsonField(name = "payStatus")
    public int payStatus;

    @JsonField(name = "deviceType")
    public int deviceType;

    @JsonField(name = "customerId")
    public long customerId;
    @JsonField(name = "queryOrderReqVO")
    public JsArgs queryOrderReqVO;
    @JsonField(name = "msgSendParam")
    public JsArgs msgSendParam;
    @JsonField(name = "subscribeType")
    public Integer subscribeType;

    /**
     * Null when the response has no subscription-change data.
     */
    @Nullable
    @JsonField(name = "googlePaySubVO")
    public GooglePaySubInfo googlePaySubVO;

    @JsonField(name = "txId")
    public Long txId;

    @JsonField(name = "traceId")
    public String traceId;
}
