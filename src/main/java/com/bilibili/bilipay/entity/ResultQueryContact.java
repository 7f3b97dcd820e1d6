/*
 * Holds a contract query response: the list of ResultContactPayment records and the server time,
 * which is 0 when absent.
 */
package com.bilibili.bilipay.entity;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class ResultQueryContact {

    @JSONField(name = "contracts")
    public List<ResultContactPayment> contracts;

    @JSONField(name = "serverTime")
    public long serverTime;
}
