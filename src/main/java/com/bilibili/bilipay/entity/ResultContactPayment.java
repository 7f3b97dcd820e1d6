/*
 * Holds one contract entry that fastjson binds by the JSONField keys: display account, internal
 * and external contract numbers, user id, integer status, signing time kept as text, and payment
 * channel.
 */
package com.bilibili.bilipay.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class ResultContactPayment {

    @JSONField(name = "displayAccount")
    public String displayAccount;

    @JSONField(name = "contractNo")
    public String contractNo;

    @JSONField(name = "outContractNo")
    public String outContractNo;

    @JSONField(name = "uid")
    public long uid;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "signedTime")
    public String signedTime;

    @JSONField(name = "payChannel")
    public String payChannel;
}
