/*
 * Receives the QQ Wallet result in an activity, copies the pay response fields into extras of one
 * intent, broadcasts it locally to the waiting QqWalletPayTask, then finishes. Responses arrive
 * when handleIntent calls back onOpenResponse. The API instance comes from QqWalletApiConfig, so a
 * pay call must have set the app id first. Without an app id, a bare broadcast is sent at once.
 */
package com.bilibili.bilipay.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import openapi.OpenApiListener;
import openapi.QqWalletApi;

import pay.PayResponse;

import response.OpenResponse;

public class QqWalletPayCallbackActivity extends Activity implements OpenApiListener {
    public static final String QQ_PAY_RESULT_ACTION = "QQWalletPayResult";
    public QqWalletApi openApi;
    public Intent intent;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // One result intent per activity instance. Extras are added only for a PayResponse, so any
        // other response type is broadcast without them.
        intent = new Intent(QQ_PAY_RESULT_ACTION);
        openApi = QqWalletApiConfig.getQQWalletApi(this);
        if (openApi == null) {
            localBroadcastManager.sendBroadcast(intent);
            finish();
        } else {
            openApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored launch intent so getIntent reflects the newest one, then lets the
        // API parse it again.
        setIntent(intent);
        if (openApi != null) {
            openApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onOpenResponse(OpenResponse resp) {
        // A null response neither broadcasts nor finishes, so the activity stays open and the pay
        // task keeps waiting.
        if (resp == null) {
            return;
        }
        if (resp instanceof PayResponse) {
            PayResponse payResp = (PayResponse) resp;
            if (payResp.isSuccess()) {
                payResp.isPayByWeChat();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("_mqqpay_baseresp_retcode", payResp.retCode);
            bundle.putString("_mqqpay_baseresp_retmsg", payResp.retMsg);
            bundle.putString("_mqqpay_baseapi_apiname", payResp.apiName);
            bundle.putInt("_mqqpay_baseapi_apimark", payResp.apiMark);
            bundle.putString("_mqqpay_payresp_paychanneltype", payResp.payChannelType);
            bundle.putString("_mqqpay_payresp_transactionid", payResp.transactionId);
            bundle.putString("_mqqpay_payresp_paytime", payResp.payTime);
            bundle.putString("_mqqpay_payresp_totalfee", payResp.totalFee);
            bundle.putString("_mqqpay_payresp_callbackurl", payResp.callbackUrl);
            bundle.putString("_mqqpay_payresp_spdata", payResp.spData);
            bundle.putString("_mqqpay_payapi_serialnumber", payResp.serialNumber);
            intent.putExtras(bundle);
        }
        localBroadcastManager.sendBroadcast(intent);
        finish();
    }

}
