/*
 * Fronts two cashier repositories, one built on the application's preferences and one remote, and
 * forwards each CashierRepo call, with its arguments and callback unchanged, to the remote one.
 * The constructor needs the application context to be available already, since both repositories
 * are created there.
 */
package com.bilibili.bilipay.repo;

import json.JsArgs;

import android.app.Application;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.callback.Callback;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.entity.ResultQueryContact;
import com.bilibili.bilipay.entity.ResultQueryPay;

import app.context.AppContext;

import java.util.Objects;

public class CashierRepoCompat implements CashierRepo {

    private final CashierRepo localRepo;
    private final CashierRepo remoteRepo;
    public boolean isUseCache = false;


    public boolean isUseCache() {
        return isUseCache;
    }

    /**
     * Objects.requireNonNull throws NullPointerException when AppContext has no application yet,
     * so construction fails at once instead of keeping a null context.
     */
    public CashierRepoCompat() {
        Application application = AppContext.getApplication();
        Objects.requireNonNull(application);
        localRepo = new LocalCashierRepo(application);
        remoteRepo = new CashierRemoteRepoV2();
    }

    @Override
    public void queryPayChannelInfo(JsArgs request, Callback<CashierInfo> callback) {
        if (remoteRepo != null) {
            remoteRepo.queryPayChannelInfo(request, callback);
        }
    }

    @Override
    public void getPayParam(@NonNull ChannelInfo channelInfo,
                            @NonNull JsArgs request,
                            Callback<ChannelPayInfo> callback) {
        if (remoteRepo != null) {
            remoteRepo.getPayParam(channelInfo, request, callback);
        }
    }

    @Override
    public void queryPayResult(Callback<ResultQueryPay> callback) {
        if (remoteRepo != null) {
            remoteRepo.queryPayResult(callback);
        }
    }

    @Override
    public void queryContactResult(Callback<ResultQueryContact> callback) {
        if (remoteRepo != null) {
            remoteRepo.queryContactResult(callback);
        }
    }


    /**
     * Request argument keys; CUSTOMER_ID and TRACE_ID hold the same key strings that
     * LocalCashierRepo reads from a request.
     */
    public static final String ORDER_ID = "orderId";
    public static final String CUSTOMER_ID = "customerId";
    public static final String TRACE_ID = "traceId";


}
