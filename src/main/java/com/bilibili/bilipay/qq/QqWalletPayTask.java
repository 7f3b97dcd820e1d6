/*
 * Builds a QQ Wallet pay request from a JSON parameter string, hands it to the QQ API, and returns
 * a bolts Task that completes when QqWalletPayCallbackActivity broadcasts the result. The pending
 * completion source and the registered local receiver are the shared state. pay and cancel clear
 * both, and the receiver completes the source and unregisters itself when the result arrives.
 * Validation failures return an already failed task without registering anything.
 */
package com.bilibili.bilipay.qq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.bilibili.bilipay.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pay.PayRequest;
import pay.PayResponse;

import json.JsArgs;
import json.JsonMapFactory;

import openapi.QqWalletApi;

import app.util2.ToastUtils;

import bolts.Task;

public class QqWalletPayTask {
    private static final String TAG = "QqWalletPayTask";

    private final static String SIG_TYPE = "HMAC-SHA1";
    private static final String QQ_PAY_CALLBACK_SCHEMA = "qwallet" + "YOUR_QQ_APP_ID";
    private Task<PayResponse>.TaskCompletionSource mQQWalletPayTask;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Ignores actions other than the pay result. When extras are missing, the task gets an error
     * instead of a result. Either way, the receiver unregisters after the first matching
     * broadcast.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(QqWalletPayCallbackActivity.QQ_PAY_RESULT_ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null && mQQWalletPayTask != null) {
                    mQQWalletPayTask.setError(new IllegalStateException("payResponse is null"));
                }
                PayResponse payResponse = new PayResponse();
                try {
                    payResponse.fromBundle(bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bundle != null && mQQWalletPayTask != null) {
                    mQQWalletPayTask.setResult(payResponse);
                }

                localBroadcastManager.unregisterReceiver(payResultReceiver);
            }
        }
    };

    private void showNoQQAlert(Activity activity) {
        @StringRes int resId = R.string.bili_pay_toast_no_qq;
        if (activity != null) {
            ToastUtils.showToast(activity, activity.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public void cancel() {
        if (mQQWalletPayTask != null) {
            mQQWalletPayTask.trySetCancelled();
            mQQWalletPayTask = null;
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(payResultReceiver);
            }
        }
    }

    public Task<PayResponse> pay(Activity activity, String payParam) {
        // A new pay call cancels any earlier pending task and drops its receiver, so only one
        // request per instance waits for a broadcast.
        if (mQQWalletPayTask != null) {
            mQQWalletPayTask.trySetCancelled();
            mQQWalletPayTask = null;
            if (localBroadcastManager != null) {
                localBroadcastManager.unregisterReceiver(payResultReceiver);
            }
        }

        JsArgs jsonObject = JsonMapFactory.parse(payParam);
        if (jsonObject == null) {
            return Task.forError(new IllegalArgumentException("payParams is null"));
        }
        String appId = jsonObject.getString("appId");
        // Stores the id globally before the lookup, so the callback activity, which has only a
        // context, finds the same API instance.
        QqWalletApiConfig.setQQWalletAppId(appId);
        QqWalletApi qqWalletApi = QqWalletApiConfig.getQQWalletApi(activity.getApplicationContext());
        if (qqWalletApi == null) {
            return Task.forError(new IllegalArgumentException("invalid AppID!"));
        }

        // Both QQ availability checks show a long toast, then fail with
        // UnsupportedOperationException, which the channel turns into an unsupported status.
        if (!qqWalletApi.isQqInstalled()) {
            showNoQQAlert(activity);
            return Task.forError(new UnsupportedOperationException("qq unInstalled!"));
        }

        if (!qqWalletApi.isApiSupported("pay")) {
            showNoQQAlert(activity);
            return Task.forError(new UnsupportedOperationException("unsupported pay!"));
        }

        PayRequest req = new PayRequest();
        req.appId = appId;
        req.callbackScheme = QqWalletPayTask.QQ_PAY_CALLBACK_SCHEMA;
        req.serialNumber = jsonObject.getString("txId");
        req.tokenId = jsonObject.getString("tokenId");
        req.pubAcc = jsonObject.getString("pubAcc");
        req.nonce = jsonObject.getString("nonce");
        // The timestamp is in whole seconds since the epoch; for example, 1,700,000,000,500 ms
        // becomes 1,700,000,000.
        req.timeStamp = System.currentTimeMillis() / 1000L;
        req.bargainorId = jsonObject.getString("bargainorId");
        req.sig = jsonObject.getString("sig");
        req.sigType = QqWalletPayTask.SIG_TYPE;

        if (!req.checkParams()) {
            return Task.forError(new IllegalArgumentException("invalid params!"));
        }

        if (!qqWalletApi.execApi(req)) {
            return Task.forError(new IllegalStateException("execApi fail!"));
        }

        // Registration happens only after execApi succeeds, so an early return leaves no receiver
        // behind. It uses the application context's manager, the same singleton the callback
        // activity broadcasts through.
        IntentFilter payResultFilter = new IntentFilter();
        payResultFilter.addAction(QqWalletPayCallbackActivity.QQ_PAY_RESULT_ACTION);
        localBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        localBroadcastManager.registerReceiver(payResultReceiver, payResultFilter);

        mQQWalletPayTask = Task.create();

        return mQQWalletPayTask.getTask();
    }
}
