/*
 * Sends one Bp payment request and exposes its outcome as a Bolts Task. pay first cancels any
 * source left from a previous call and creates a new TaskCompletionSource. It then posts the
 * parameter string as a JSON body to the given URL through the lazily created BiliPayApiService,
 * and completes the source from the network callback.
 */
package com.bilibili.bilipay.normal;

import json.JsArgs;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.api.BiliPayApiService;
import com.bilibili.bilipay.api.BilipayApiDataCallback;
import com.bilibili.bilipay.api.PaymentApiException;
import com.bilibili.bilipay.base.utils.NetworkUtils;

import service.ServiceCreator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import bolts.Task;
import bolts.TaskCompletionSource;

public class BpPayTask {

    private TaskCompletionSource<JsArgs> mBpPayTask;
    private BiliPayApiService apiService;

    /**
     * Created through ServiceCreator on first use and reused for later calls on this instance; the
     * creation is not synchronized.
     */
    private BiliPayApiService getApiService() {
        if (apiService == null) {
            apiService = ServiceCreator.create(BiliPayApiService.class);
        }
        return apiService;
    }


    public Task<JsArgs> pay(String payChannelUrl, String channelPayParam) {
        // Cancels an earlier pending task. Its callbacks later call trySet on a source that is
        // already finished, which Bolts ignores.
        if (mBpPayTask != null) {
            mBpPayTask.trySetCancelled();
            mBpPayTask = null;
        }

        mBpPayTask = new TaskCompletionSource<>();
        // The callbacks complete this captured source rather than the field, so each reply
        // resolves the request that produced it.
        final TaskCompletionSource<JsArgs> task = mBpPayTask;

        RequestBody requestBody =
                NetworkUtils.createRequestBody(MediaType.parse("application/json"), channelPayParam);
        getApiService().bCoinPayment(requestBody, payChannelUrl).enqueue(new BilipayApiDataCallback<JsArgs>() {
            @Override
            public void onError(Throwable t) {
                if (mBpPayTask != null) {
                    if (t instanceof PaymentApiException) {
                        PaymentApiException apiError = (PaymentApiException) t;
                        task.trySetError(apiError);
                    } else {
                        // Errors other than PaymentApiException are replaced by an
                        // IllegalAccessException with a fixed message, so a failed task's error is
                        // one of these two types.
                        task.trySetError(new IllegalAccessException("b 币支付失败"));
                    }
                }
            }

            @Override
            public void onDataSuccess(@NonNull JsArgs data) {
                if (mBpPayTask != null) {
                    task.trySetResult(data);
                }
            }
        });

        return mBpPayTask.getTask();
    }
}
