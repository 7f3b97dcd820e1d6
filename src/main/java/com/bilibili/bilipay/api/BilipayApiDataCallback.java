/*
 * Retrofit callback base that unwraps PaymentResponse and delivers only non-null business data to
 * onDataSuccess. Each failure goes through onFailure with its own exception type: a non-2xx HTTP
 * status, a missing body, a non-zero errno or a null data field. Every response is tracked with
 * its URL and HTTP code before any checks, and every failure is tracked again with code 600. A
 * business error on an HTTP 200 therefore produces two tracking events.
 */
package com.bilibili.bilipay.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsonMapFactory;

import retrofit2.Call;
import retrofit2.Response;

import p8.BaseCallback;

import retrofit2.HttpException;

import app.log2.Logger2;

public abstract class BilipayApiDataCallback<T> extends BaseCallback<PaymentResponse<T>> {
    private static final String TAG = "bilipay_apicallback";

    private static final long ERROR_CODE_400 = -400;

    @Override
    public void onResponse(Call<PaymentResponse<T>> call, Response<PaymentResponse<T>> response) {
        Logger2.debug(TAG, "onResponse:" + response.toString());
        // Tracking runs before the cancel check, so even cancelled responses are recorded. result
        // is "1" only for HTTP 200.
        CallBackExtension.trackT(map -> {
            int code = CallBackExtension.responseCode(response);
            map.put("url", CallBackExtension.requestUrl(call));
            map.put("code", String.valueOf(code));
            map.put("result", code == 200 ? "1" : "0");
            return null;
        });
        if (isCancel()) return;

        if (response.isSuccessful() && !isCancel()) {
            PaymentResponse<T> paymentResponse = response.body();
            if (paymentResponse == null) {
                onFailure(call, new NullResponseDataException());
                return;
            }

            if (!paymentResponse.isSuccess()) {
                // errno, showMsg and the data serialized as JSON go into the exception so failure
                // handlers can read server details.
                onFailure(call, new PaymentApiException(paymentResponse.errno
                        , paymentResponse.showMsg
                        , JsonMapFactory.toJson(paymentResponse.data)));
                return;
            }

            T data = paymentResponse.data;
            if (data == null) {
                onFailure(call, new NullResponseDataException());
                return;
            }

            onDataSuccess(data);
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public final void onSuccess(PaymentResponse<T> response) {
        // 结果通过 onDataSuccess 回调
    }

    public abstract void onDataSuccess(@NonNull T data);

    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public void onFailure(@Nullable Call<PaymentResponse<T>> call, Throwable t) {
        Logger2.warn(TAG, "onFailure:", t);
        super.onFailure(call, t);
        CallBackExtension.trackT(map -> {
            map.put("url", CallBackExtension.requestUrl(call));
            map.put("code", String.valueOf(600));
            map.put("result", "0");
            return null;
        });
    }
}
