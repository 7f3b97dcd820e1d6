package com.bilibili.bilipay.entity;

import b2.b_2;

/**
 * One contract as listed in ResultQueryContact.contracts; signedTime arrives as text, not a
 * number.
 */
public class ResultContactPayment {

    @b_2(name = "displayAccount")
    public String displayAccount;

    @b_2(name = "contractNo")
    public String contractNo;

    @b_2(name = "outContractNo")
    public String outContractNo;

    @b_2(name = "uid")
    public long uid;

    @b_2(name = "status")
    public int status;

    @b_2(name = "signedTime")
    public String signedTime;

    @b_2(name = "payChannel")
    public String payChannel;
}
