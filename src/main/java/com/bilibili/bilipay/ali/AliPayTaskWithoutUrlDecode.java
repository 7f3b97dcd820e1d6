/*
 * Wraps Alipay SDK calls in bolts Tasks so callers can chain result handlers. The three pay
 * methods run PayTask on a background thread and return its wrapped result. signing instead opens
 * an Alipay deep link and completes its task later from a local broadcast. That path keeps state
 * in two fields, the pending completion source and the broadcast manager, so one instance tracks
 * only one signing at a time; the receiver completes that source and unregisters itself.
 */
package com.bilibili.bilipay.ali;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.bilibili.bilipay.ali.entity.AliPayResult;
import com.bilibili.bilipay.ali.entity.AliSignResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import bolts.Task;

import app.log2.Logger2;

public class AliPayTaskWithoutUrlDecode {

    /**
     * 支付被取消了
     */
    public static final int RESULT_CODE_CANCELLED = 6001;

    /**
     * Prefix of the deep link; the encoded sign URL is appended as the value of the url parameter.
     */
    private static final String ALI_SIGN_SCHEME = "alipays://platformapi/startapp?appId=20000067&url=";
    private static final String CHARSET_UTF_8 = "utf-8";

    /**
     * Completion source for the signing currently awaited; replaced by each signing call and
     * completed by signResultReceiver.
     */
    private Task<AliSignResult>.TaskCompletionSource mAliSignTask;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * 调起支付宝支付
     *
     * @param sign     订单串
     * @param activity 上下文
     * @return 支付结果
     */
    public Task<AliPayResult> pay(final String sign, final Activity activity) {
        // PayTask.pay returns its result synchronously, so it runs off the calling thread; the
        // returned task carries the parsed AliPayResult.
        return Task.callInBackground(new Callable<AliPayResult>() {
            @Override
            public AliPayResult call() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(sign, false);
                AliPayResult aliPayResult = new AliPayResult(result);
                aliPayResult.parseResult();
                return aliPayResult;
            }
        });
    }

    /**
     * 调起支付宝支付
     *
     * @param sign     订单串
     * @param activity 上下文
     * @return 支付结果
     */
    public Task<PayResult> payV2(final String sign, final Activity activity) {
        return Task.callInBackground(new Callable<PayResult>() {
            @Override
            public PayResult call() {
                PayTask alipay = new PayTask(activity);
                // payV2 returns a key-value map instead of a string, and the map is passed to
                // PayResult.
                Map<String, String> result = alipay.payV2(sign, false);
                return new PayResult(result);
            }
        });
    }

    /**
     * 调起支付宝支付
     *
     * @param orderInfo 订单串
     * @param activity  上下文
     * @return 支付结果
     */
    public Task<AliPayResult> scorePay(final String orderInfo, final Activity activity) {
        // Same steps as pay; only the parameter name differs.
        return Task.callInBackground(new Callable<AliPayResult>() {
            @Override
            public AliPayResult call() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, false);
                AliPayResult aliPayResult = new AliPayResult(result);
                aliPayResult.parseResult();
                return aliPayResult;
            }
        });
    }

    /**
     * 唤起支付宝签约，签约结果通过本地广播返回
     *
     * @param signUrl  签约链接
     * @param activity 上下文
     * @return 签约结果
     */
    public Task<AliSignResult> signing(String signUrl, Activity activity) {
        // An empty or null URL yields an already-failed task without launching anything.
        if (TextUtils.isEmpty(signUrl)) {
            return Task.forError(new UnsupportedOperationException("pay channel is null"));
        }

        String aliSignScheme = null;
        try {
            // The whole sign URL is percent-encoded so that its own query string survives inside
            // the url parameter.
            aliSignScheme = ALI_SIGN_SCHEME + URLEncoder.encode(signUrl, CHARSET_UTF_8);
        } catch (UnsupportedEncodingException e) {
            Logger2.error(e.getMessage());
        }

        if (!TextUtils.isEmpty(aliSignScheme)) {
            Uri uri = Uri.parse(aliSignScheme);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // Resolving first turns a missing handler into a failed task; startActivity is still
            // guarded, and any exception it throws maps to the same error.
            if (activity.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY)
                    == null) {
                return Task.forError(new ActivityNotFoundException("target activity not found"));
            } else {
                try {
                    activity.startActivity(i);
                } catch (Exception e) {
                    return Task.forError(new ActivityNotFoundException("target activity not found"));
                }
            }
        }

        // Registered after the launch attempt, through the application context; the matching
        // broadcast is sent by AliSigningCallbackActivity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AliSigningResult");
        this.localBroadcastManager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        localBroadcastManager.registerReceiver(signResultReceiver, intentFilter);
        // A fresh completion source is created on each call, and its task is returned pending
        // until the broadcast arrives.
        this.mAliSignTask = Task.create();
        return mAliSignTask.getTask();
    }

    private BroadcastReceiver signResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && "AliSigningResult".equals(intent.getAction())) {

                Bundle signResult = intent.getBundleExtra("signResultBundle");
                // A broadcast without the bundle, as sent when the callback activity had no data
                // URI, fails the task.
                if (signResult == null) {
                    mAliSignTask.setError(new IllegalStateException("signResponse is null"));
                    if (localBroadcastManager != null) {
                        localBroadcastManager.unregisterReceiver(signResultReceiver);
                    }
                    return;
                }
                // Each handled broadcast unregisters the receiver, so later broadcasts are ignored
                // until the next signing call registers it again.
                AliSignResult result = AliSignResult.fromBundle(signResult);
                if (mAliSignTask != null) {
                    mAliSignTask.setResult(result);
                }

                if (localBroadcastManager != null) {
                    localBroadcastManager.unregisterReceiver(signResultReceiver);
                }
            }
        }
    };
}
