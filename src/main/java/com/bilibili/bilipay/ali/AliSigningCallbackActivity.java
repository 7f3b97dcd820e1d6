/*
 * Receives the Alipay signing return as a deep link and copies its query parameters into a Bundle.
 * It relays that Bundle as a local AliSigningResult broadcast to the waiting signing task, then
 * finishes at once without showing any content.
 */
package com.bilibili.bilipay.ali;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Ali签约回调Activity
 */
public class AliSigningCallbackActivity extends Activity {
    private static final String TAG = "=AliSigningCallback=";

    /**
     * Exactly one broadcast is sent whether or not the intent carries a data URI. Without a URI
     * the bundle extra is absent, and the receiver then fails the pending task instead of leaving
     * it waiting.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent signIntent = new Intent("AliSigningResult");

        Intent intent = getIntent();
        Log.d(TAG, "scheme: " + intent.getScheme() + " \n dataString: " + intent.getDataString());

        Uri uri = intent.getData();
        if (uri != null) {
            Bundle signResultBundle = parseSignResult(uri);
            signIntent.putExtra("signResultBundle", signResultBundle);
            localBroadcastManager.sendBroadcast(signIntent);
        } else {
            localBroadcastManager.sendBroadcast(signIntent);
        }
        finish();
    }

    /**
     * Copies thirteen query parameters under their own names; an absent parameter is stored as
     * null rather than skipped, and a non-null bundle is always returned.
     */
    @NonNull
    private Bundle parseSignResult(Uri uri) {
        //获取Uri中的参数，如：?agreement_no=2018x&a=b
        String agreementNo = uri.getQueryParameter("agreement_no");
        String alipayUserId = uri.getQueryParameter("alipay_user_id");
        String externalSignNo = uri.getQueryParameter("external_sign_no");
        String invalidTime = uri.getQueryParameter("invalid_time");
        String isSuccess = uri.getQueryParameter("is_success");
        String productCode = uri.getQueryParameter("product_code");
        String scene = uri.getQueryParameter("scene");
        String signModifyTime = uri.getQueryParameter("sign_modify_time");
        String signTime = uri.getQueryParameter("sign_time");
        String status = uri.getQueryParameter("status");
        String validTime = uri.getQueryParameter("valid_time");
        String sign = uri.getQueryParameter("sign");
        String signType = uri.getQueryParameter("sign_type");
        Bundle bundle = new Bundle();
        bundle.putString("agreement_no", agreementNo);
        bundle.putString("alipay_user_id", alipayUserId);
        bundle.putString("external_sign_no", externalSignNo);
        bundle.putString("invalid_time", invalidTime);
        bundle.putString("is_success", isSuccess);
        bundle.putString("product_code", productCode);
        bundle.putString("scene", scene);
        bundle.putString("sign_modify_time", signModifyTime);
        bundle.putString("sign_time", signTime);
        bundle.putString("status", status);
        bundle.putString("valid_time", validTime);
        bundle.putString("sign", sign);
        bundle.putString("sign_type", signType);
        return bundle;
    }
}
