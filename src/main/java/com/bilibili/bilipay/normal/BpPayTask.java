package com.bilibili.bilipay.normal;

import a2.d_2;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.api.BiliPayApiService;
import com.bilibili.bilipay.api.BilipayApiDataCallback;
import com.bilibili.bilipay.api.PaymentApiException;
import com.bilibili.bilipay.base.utils.NetworkUtils;

import service.ServiceFactory;

import ro.d0_2;
import ro.v_2;

import y1.i_2;

/**
 * Posts one B coin payment request and exposes its outcome to the caller.
 */
public class BpPayTask {

    private i_2<d_2> mBpPayTask;
    private BiliPayApiService apiService;

    /**
     * Created lazily and reused for later calls on this instance.
     */
    private BiliPayApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceFactory.create(BiliPayApiService.class);
        }
        return apiService;
    }


    /**
     * The body is channelPayParam sent as-is with a JSON media type. Only one task is held at a
     * time.
     */
    public y1.d_2<d_2> pay(String payChannelUrl, String channelPayParam) {
        if (mBpPayTask != null) {
            mBpPayTask.d();
            mBpPayTask = null;
        }

        mBpPayTask = new i_2<>();

        d0_2 requestBody =
                NetworkUtils.createRequestBody(v_2.c("application/json"), channelPayParam);
        getApiService().bCoinPayment(requestBody, payChannelUrl).enqueue(new BilipayApiDataCallback<d_2>() {
            @Override
            public void onError(Throwable t) {
                if (mBpPayTask != null) {
                    // Non-API errors become a fixed-message IllegalAccessException, so only
                    // PaymentApiException carries server detail to callers.
                    if (t instanceof PaymentApiException) {
                        PaymentApiException apiError = (PaymentApiException) t;
                        mBpPayTask.b(apiError);
                    } else {
                        mBpPayTask.b(new IllegalAccessException("b 币支付失败"));
                    }
                }
            }

            @Override
            public void onDataSuccess(@NonNull d_2 data) {
                if (mBpPayTask != null) {
                    mBpPayTask.c(data);
                }
            }
        });

        // BpPayChannel chains handlePaymentResult on this returned value.
        return mBpPayTask.a;
    }
}
