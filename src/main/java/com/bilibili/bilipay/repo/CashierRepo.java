/*
 * Defines the cashier data operations, each handing its outcome to a Callback instead of returning
 * it: loading the pay channels for a request, fetching pay parameters for a chosen channel, and
 * querying the pay and contact results.
 */
package com.bilibili.bilipay.repo;

import json.JsArgs;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.callback.Callback;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.entity.ResultQueryContact;
import com.bilibili.bilipay.entity.ResultQueryPay;

public interface CashierRepo {


    void queryPayChannelInfo(JsArgs request, Callback<CashierInfo> callback);

    void getPayParam(@NonNull ChannelInfo channelInfo,
                     @NonNull JsArgs request,
                     Callback<ChannelPayInfo> callback);

    void queryPayResult(Callback<ResultQueryPay> callback);

    void queryContactResult(Callback<ResultQueryContact> callback);
}
