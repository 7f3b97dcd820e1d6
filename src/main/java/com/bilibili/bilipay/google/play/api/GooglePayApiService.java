package com.bilibili.bilipay.google.play.api;

import com.bilibili.bilipay.BilipayRequestInterceptor;
import com.bilibili.bilipay.api.PaymentResponse;
import com.bilibili.bilipay.google.play.iap.ArtificialResult;
import com.bilibili.bilipay.google.play.iap.CompensatePurchaseResult;
import com.bilibili.bilipay.google.play.iap.VerifyConsumeResult;

import gp.a_2;
import gp.b_2;
import gp.p_2;

import interceptor.Intercept;

import call.Call;

import ro.d0_2;

/**
 * Every request sends a prebuilt body through BilipayRequestInterceptor.
 */
@a_2("https://pay.example")
public interface GooglePayApiService {

    /**
     * Handles a single purchase and returns both action flags.
     */
    @p_2("/payplatform/iapfront/api/googlepay/one/artificial")
    @Intercept(BilipayRequestInterceptor.class)
    Call<PaymentResponse<ArtificialResult>> artificialSingle(@b_2 d0_2 params);

    /**
     * Batch form: returns lists of tokens to consume or acknowledge.
     */
    @p_2("/payplatform/iapfront/api/googlepay/purchase/artificial")
    @Intercept(BilipayRequestInterceptor.class)
    Call<PaymentResponse<CompensatePurchaseResult>> artificialGooglePlayData(@b_2 d0_2 params);

    /**
     * Only reports whether the purchase still needs consuming.
     */
    @p_2("/payplatform/iapfront/api/googlepay/purchase/verify")
    @Intercept(BilipayRequestInterceptor.class)
    Call<PaymentResponse<VerifyConsumeResult>> verifyGooglePlayData(@b_2 d0_2 params);

}
