package com.bilibili.bilipay.api;

import json.JsArgs;

import com.bilibili.bilipay.BilipayRequestInterceptor;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.entity.CaptchaEntity;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.entity.ResultQueryContact;
import com.bilibili.bilipay.entity.ResultQueryPay;

import gp.BaseUrl;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import q8.Interceptor;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Retrofit interface for the payment platform endpoints. Each method POSTs a prepared RequestBody
 * and yields a PaymentResponse wrapping the typed payload. Every call passes through
 * BilipayRequestInterceptor. Methods that take a header parameter send it as the Cookie header.
 * Callers usually enqueue the returned Call with a BilipayApiDataCallback, which unwraps
 * PaymentResponse.
 */
@BaseUrl("https://pay.bilibili.com")
public interface BiliPayApiService {
    String COOKIE_KEY = "Cookie";

    @POST("/payplatform/pay/getPayChannel")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<CashierInfo>> getPayChannelInfo(@Body RequestBody process, @Header(COOKIE_KEY) String header);

    @POST("/payplatform/pay/queryChannelList")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<CashierInfo>> getPayChannelInfoV2(@Body RequestBody process, @Header(COOKIE_KEY) String header);

    /**
     * Unlike the other channel queries, this one sends no cookie and returns an untyped JsArgs
     * payload.
     */
    @POST("/payplatform/pay/common/queryAllChannelList")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<JsArgs>> getPayChannelAllV2(@Body RequestBody process);

    @POST("/payplatform/pay/pay")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<ChannelPayInfo>> getPayParam(@Body RequestBody process, @Header(COOKIE_KEY) String header);

    @POST("/payplatform/pay/quickpay")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<ChannelPayInfo>> getQuickPayResult(@Body RequestBody process, @Header(COOKIE_KEY) String header);

    @POST("payplatform/pay/shield/send/verificationcode")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<CaptchaEntity>> captcha(@Body RequestBody params);

    @POST("/payplatform/pay/query")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<ResultQueryPay>> queryPayResult(@Body RequestBody params);


    @POST("/payplatform/pay/contract")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<ChannelPayInfo>> getContractParam(@Body RequestBody process, @Header(COOKIE_KEY) String header);

    @POST
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<JsArgs>> bCoinPayment(@Body RequestBody process, @Url String url);

    /**
     * Returns contract status, the query counterpart to getContractParam.
     */
    @POST("/payplatform/pay/v2/contract/query")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<ResultQueryContact>> queryContractResult(@Body RequestBody process);
}
