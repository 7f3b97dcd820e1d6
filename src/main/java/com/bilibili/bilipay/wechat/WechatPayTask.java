/*
 * Turns one launch of the WeChat pay entry activity into a bolts Task of PayResp. pay parses the
 * JSON arguments, sets the pay app id, checks the API level WeChat supports, builds and validates
 * a PayReq, starts <package>.wxapi.WXPayEntryActivity for result and returns a pending task.
 * onActivityResult completes that task from the "ret" bundle or cancels it, and cancel abandons
 * it. Only one completion source is held, so a new pay call cancels any pending one.
 */
package com.bilibili.bilipay.wechat;

import json.JsArgs;
import json.JsonMapFactory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import bolts.Task;

public class WechatPayTask {

    private static final String TAG = "WechatPayTask";

    /**
     * Pending completion source, null whenever no payment awaits a result.
     */
    private Task<PayResp>.TaskCompletionSource mWXPayTask;

    public void cancel() {
        if (mWXPayTask != null) {
            mWXPayTask.trySetCancelled();
            mWXPayTask = null;
        }
    }

    public void onActivityResult(int resultCode, Intent data) {
        if (mWXPayTask != null) {
            // Null data, as from an activity that finished without setResult, counts as a
            // cancellation.
            if (data == null) {
                mWXPayTask.trySetCancelled();
                Log.w(TAG, "wx no result");
            } else {
                try {
                    PayResp r = new PayResp();
                    r.fromBundle(data.getBundleExtra("ret"));
                    mWXPayTask.setResult(r);
                } catch (Exception e) {
                    // Bad bundle contents fault the task instead of throwing out of
                    // onActivityResult.
                    mWXPayTask.setError(e);
                }
            }
        }
        // Cleared in every case so that each result is used only once.
        mWXPayTask = null;
    }

    public Task<PayResp> pay(Activity activity, int requestCode, String args) {
        if (mWXPayTask != null) {
            mWXPayTask.trySetCancelled();
            mWXPayTask = null;
        }
        JsArgs params = JsonMapFactory.parse(args);
        if (params == null) {
            return Task.forError(new IllegalArgumentException("payParams is null"));
        }
        String newAppId = params.getString("appid");

        // The parsed appid becomes the pay app id, which detaches the previous pay api if the id
        // differs.
        WXApiConfig.setWXPayAppId(newAppId);
        IWXAPI api = WXApiConfig.getWXPayApi(activity.getApplicationContext());
        if (api == null) {
            return Task.forError(new IllegalArgumentException("WXPayApi is null"));
        }
        int wxSdkVersion = api.getWXAppSupportAPI();
        // The level reported by getWXAppSupportAPI is compared with a fixed minimum; below it, the
        // new api is detached and the task fails as unsupported.
        boolean isSupportPay = wxSdkVersion >= 0x22000001;
        if (!isSupportPay) {
            WXApiConfig.detachWXApi(newAppId);
            return Task.forError(new UnsupportedOperationException("unsupported pay!"));
        }

        PayReq req = new PayReq();
        req.appId = newAppId;
        req.partnerId = params.getString("partnerid");
        req.prepayId = params.getString("prepayid");
        req.nonceStr = params.getString("noncestr");
        req.timeStamp = params.getString("timestamp");
        req.packageValue = params.getString("package");
        req.sign = params.getString("sign");

        // Incomplete parameters are rejected here, before anything is launched.
        if (!req.checkArgs()) {
            return Task.forError(new IllegalArgumentException("invalid params!"));
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        // The class name is built from the host app's package, so the host must provide an
        // activity with that name that accepts ACTION and EXTRAS_REQ.
        String action = String.format("%s.wxapi.WXPayEntryActivity", activity.getPackageName());
        Intent wxPay = new Intent();
        wxPay.setAction(BaseWXPayEntryActivity.ACTION);
        wxPay.setClassName(activity, action);
        wxPay.putExtra(BaseWXPayEntryActivity.EXTRAS_REQ, bundle);
        activity.startActivityForResult(wxPay, requestCode);

        // Created only after the launch; the returned task completes when onActivityResult or
        // cancel runs.
        mWXPayTask = Task.create();
        return mWXPayTask.getTask();
    }
}
