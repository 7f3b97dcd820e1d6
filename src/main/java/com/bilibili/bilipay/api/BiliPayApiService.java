package com.bilibili.bilipay.api;

import a2.JsArgs;

import com.bilibili.bilipay.BilipayRequestInterceptor;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.entity.CaptchaEntity;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.entity.ResultQueryContact;
import com.bilibili.bilipay.entity.ResultQueryPay;

import gp.BaseUrl;
import gp.Body;
import gp.Header;
import gp.POST;
import gp.Url;

import q8.Interceptor;

import ro.LifeProcess;

import r8.ApiCall;

/**
 * Every call goes through BilipayRequestInterceptor and returns its payload wrapped in
 * PaymentResponse. Paths resolve against this base URL.
 */
@BaseUrl("https://pay.bilibili.com")
public interface BiliPayApiService {
    /**
     * Endpoints that take this header send the caller-supplied value as the Cookie header.
     */
    String COOKIE_KEY = "Cookie";

    @POST("/payplatform/pay/getPayChannel")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<CashierInfo>> getPayChannelInfo(@Body LifeProcess process, @Header(COOKIE_KEY) String header);

    @POST("/payplatform/pay/queryChannelList")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<CashierInfo>> getPayChannelInfoV2(@Body LifeProcess process, @Header(COOKIE_KEY) String header);

    /**
     * Unlike the two channel queries above, this one sends no Cookie header.
     */
    @POST("/payplatform/pay/common/queryAllChannelList")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<JsArgs>> getPayChannelAllV2(@Body LifeProcess process);

    @POST("/payplatform/pay/pay")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<ChannelPayInfo>> getPayParam(@Body LifeProcess process, @Header(COOKIE_KEY) String header);

    @POST("/payplatform/pay/quickpay")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<ChannelPayInfo>> getQuickPayResult(@Body LifeProcess process, @Header(COOKIE_KEY) String header);

    @POST("payplatform/pay/shield/send/verificationcode")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<CaptchaEntity>> captcha(@Body LifeProcess params);

    @POST("/payplatform/pay/query")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<ResultQueryPay>> queryPayResult(@Body LifeProcess params);


    @POST("/payplatform/pay/contract")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<ChannelPayInfo>> getContractParam(@Body LifeProcess process, @Header(COOKIE_KEY) String header);

    /**
     * There is no fixed path, so the url argument supplies the endpoint for each call.
     */
    @POST
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<JsArgs>> bCoinPayment(@Body LifeProcess process, @Url String url);

    @POST("/payplatform/pay/v2/contract/query")
    @Interceptor(BilipayRequestInterceptor.class)
    ApiCall<PaymentResponse<ResultQueryContact>> queryContractResult(@Body LifeProcess process);
}
