/*
 * Pay order data that fastjson parses from JSON, with each field bound to the key named in its
 * JSONField annotation; Keep preserves the class and its field names through code shrinking.
 */
package com.bilibili.bilipay.base.entity;

import json.JsArgs;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class ChannelPayInfo {
    @JSONField(name = "payChannelUrl")
    public String payChannelUrl;
    @JSONField(name = "payChannelParam")
    public String payChannelParam;
    @JSONField(name = "payChannel")
    public String payChannel;
    @JSONField(name = "orderId")
    public String orderId;
    @JSONField(name = "payStatus")
    public int payStatus;

    @JSONField(name = "deviceType")
    public int deviceType;

    @JSONField(name = "customerId")
    public long customerId;
    @JSONField(name = "queryOrderReqVO")
    public JsArgs queryOrderReqVO;
    @JSONField(name = "msgSendParam")
    public JsArgs msgSendParam;
    /**
     * subscribeType and txId are boxed, so they stay null when their key is absent, while the
     * primitive fields default to 0.
     */
    @JSONField(name = "subscribeType")
    public Integer subscribeType;

    @Nullable
    @JSONField(name = "googlePaySubVO")
    public GooglePaySubInfo googlePaySubVO;

    @JSONField(name = "txId")
    public Long txId;

    @JSONField(name = "traceId")
    public String traceId;
}
