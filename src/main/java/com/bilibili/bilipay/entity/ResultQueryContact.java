package com.bilibili.bilipay.entity;

import androidx.annotation.Keep;

import b2.b_2;

import java.util.List;

@Keep
public class ResultQueryContact {

    /**
     * Null unless the response sets it; check before iterating.
     */
    @b_2(name = "contracts")
    public List<ResultContactPayment> contracts;

    @b_2(name = "serverTime")
    public long serverTime;
}
