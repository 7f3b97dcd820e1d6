/*
 * Retrofit interface for three POST endpoints under the host named in @BaseUrl. Each takes a
 * prebuilt RequestBody and is annotated to pass through BilipayRequestInterceptor. Each returns an
 * unexecuted Call whose body is a PaymentResponse wrapping that endpoint's result type, so the
 * caller must execute or enqueue it.
 */
package com.bilibili.bilipay.google.play.api;

import com.bilibili.bilipay.BilipayRequestInterceptor;
import com.bilibili.bilipay.api.PaymentResponse;
import com.bilibili.bilipay.google.play.iap.ArtificialResult;
import com.bilibili.bilipay.google.play.iap.CompensatePurchaseResult;
import com.bilibili.bilipay.google.play.iap.VerifyConsumeResult;

import gp.BaseUrl;
import retrofit2.http.Body;
import retrofit2.http.POST;

import q8.Interceptor;

import retrofit2.Call;

import okhttp3.RequestBody;

@BaseUrl("https://pay.example")
public interface GooglePayApiService {

    /**
     * The single-purchase endpoint answers with int flags for consume and acknowledge.
     */
    @POST("/payplatform/iapfront/api/googlepay/one/artificial")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<ArtificialResult>> artificialSingle(@Body RequestBody params);

    @POST("/payplatform/iapfront/api/googlepay/purchase/artificial")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<CompensatePurchaseResult>> artificialGooglePlayData(@Body RequestBody params);

    /**
     * Verification answers whether the purchase still needs consuming.
     */
    @POST("/payplatform/iapfront/api/googlepay/purchase/verify")
    @Interceptor(BilipayRequestInterceptor.class)
    Call<PaymentResponse<VerifyConsumeResult>> verifyGooglePlayData(@Body RequestBody params);

}
