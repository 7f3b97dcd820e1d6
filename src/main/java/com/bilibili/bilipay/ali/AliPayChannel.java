/*
 * Routes one payment request to one of five Alipay flows chosen by the request's payChannel
 * string: withholding signature through a deep link, score payment, v2 withholding payment,
 * agreement signing through OpenAuthTask, and the default order payment. Where a flow needs the
 * Alipay app, it first checks that the app is installed and enabled. It then starts the work
 * through AliPayTaskWithoutUrlDecode or the SDK, and maps the SDK's result codes onto PayStatus
 * before calling the PaymentCallback. All flows share the mPaying flag: it is set before dispatch,
 * then cleared on every early return and inside every result handler. A second call while a flow
 * is pending therefore fails at once as reentrant.
 */
package com.bilibili.bilipay.ali;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;
import com.bilibili.bilipay.R;
import com.bilibili.bilipay.ali.entity.AliPayResult;
import com.bilibili.bilipay.ali.entity.AliSignResult;
import com.bilibili.bilipay.base.BasePaymentChannel;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;

import java.util.HashMap;

import bolts.Continuation;
import bolts.Task;

import json.JsonMapFactory;

import app.util2.PackageUtils;

/**
 * 支付宝支付通道
 */
public class AliPayChannel extends BasePaymentChannel {

    /**
     * Passed as the first argument to OpenAuthTask.execute in the agreement-signing flow.
     */
    private static final String AliPay_RESULT_ACTIVITY = "bili_alipay_result_act";

    /**
     * Package whose PackageInfo is looked up before each flow that needs the Alipay app; a null
     * info or a disabled application blocks that flow.
     */
    private static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";


    /**
     * True while a flow is in progress; read on entry to reject overlapping calls, and reset by
     * whichever path ends the flow, including handlers that run after payment has returned.
     */
    public boolean mPaying = false;

    /**
     * Synchronized so the mPaying check and set happen as one step for callers on different
     * threads; the result handlers run later outside that lock and only clear the flag. Every
     * launch casts mContext to Activity, so the channel must hold an Activity context. In most
     * paths a null callback is tolerated: the flag is still cleared, but nothing is reported.
     */
    @Override
    public synchronized void payment(final ChannelPayInfo channelPayInfo, final PaymentCallback callback) {
        // A second request while one is pending gets FAIL_REENTRANT and leaves the running flow
        // untouched.
        if (mPaying) {
            if (null != callback) callback.onPayResult(PayStatus.FAIL_REENTRANT, null, Integer.MIN_VALUE, null);
            return;
        }
        // Checked before mPaying is set, so bailing out here needs no reset; when the base-class
        // check returns true, the request is refused with FAIL_BILIPAY_ERROR.
        if (showAlertIfAlwaysFinishActivities()) {
            if (null != callback) {
                callback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
            }
            return;
        }

        // One helper per request, so the signing completion source and the receiver it holds
        // belong to this call only.
        final AliPayTaskWithoutUrlDecode aliPayTask = new AliPayTaskWithoutUrlDecode();
        mPaying = true;
        // Withholding signature needs the Alipay app and opens the sign URL in it; the result
        // comes back later as a local broadcast rather than as a return value.
        if ("ali_withhold".equals(channelPayInfo.payChannel)) { //支付宝扣费,需要先唤起支付宝,建立签约关系

            PackageInfo ret = PackageUtils.getPackageInfo(mContext, ALIPAY_PACKAGE_NAME, 0);
            // A missing package and a disabled app both count as not installed; the flag is
            // cleared here because it was already set above.
            if (ret == null || !ret.applicationInfo.enabled) { //未安装支付宝
                mPaying = false;
                if (null != callback) {
                    callback.onPayResult(PayStatus.FAILED_ALI_SIGN, mContext.getString(R.string.bili_pay_toast_no_alipay), Integer.MIN_VALUE, null);
                }
                return;
            }

            // The handler is chained onto the signing task and runs after payment has returned, so
            // it clears mPaying itself.
            aliPayTask.signing(channelPayInfo.payChannelUrl, (Activity) mContext)
                    .e(new Continuation<AliSignResult, Void>() {
                        @Override
                        public Void then(Task<AliSignResult> task) {
                            mPaying = false;
                            if (null == callback) {
                                return null;
                            }
                            // When either task check is true, the handler reports FAILED_ALI_SIGN
                            // with a fixed retry message and never reads getResult.
                            if (task.l() || task.j()) {
                                callback.onPayResult(PayStatus.FAILED_ALI_SIGN,
                                        "自动续费签约尚未成功,请重试", Integer.MIN_VALUE, null);
                            } else {
                                AliSignResult signResult = task.getResult();
                                // Success needs both fields: isSuccess equal to T and status equal
                                // to NORMAL. For example, isSuccess T with any other status still
                                // fails, and the status is forwarded either way.
                                if (SIGN_SUCCESS_VALUE.equals(signResult.isSuccess) &&
                                        SIGN_SUCCESS_STATUS.equals(signResult.status)) {
                                    callback.onPayResult(PayStatus.SUC, signResult.isSuccess, Integer.MIN_VALUE, signResult.status);
                                } else {
                                    callback.onPayResult(PayStatus.FAILED_ALI_SIGN,
                                            "自动续费签约尚未成功,请重试", Integer.MIN_VALUE,  signResult.status);
                                }
                            }
                            return null;
                        }
                    }, Task.j, null);
        } else if ("ali_score".equals(channelPayInfo.payChannel)) {

            // Score payment reports a missing app as FAIL_CHANNEL_UNSUPPORT, whereas the signing
            // and withholding flows use FAILED_ALI_SIGN.
            PackageInfo ret = PackageUtils.getPackageInfo(mContext, ALIPAY_PACKAGE_NAME, 0);
            if (ret == null || !ret.applicationInfo.enabled) { //未安装支付宝
                mPaying = false;
                if (null != callback) {
                    callback.onPayResult(PayStatus.FAIL_CHANNEL_UNSUPPORT, mContext.getString(R.string.bili_pay_toast_no_alipay), Integer.MIN_VALUE, null);
                }
                return;
            }

            // Goes through scorePay, which makes the same string-result PayTask.pay call as the
            // default flow.
            aliPayTask.scorePay(channelPayInfo.payChannelParam, (Activity) mContext)
                    .e(new Continuation<AliPayResult, Void>() {
                        @Override
                        public Void then(Task<AliPayResult> task) {
                            mPaying = false;
                            if (null == callback) {
                                return null;
                            }
                            if (task.l() || task.j()) {
                                // The failure text is read from resources only while mContext is
                                // non-null; otherwise an empty string is sent.
                                callback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, mContext != null ? mContext.getString(R.string.bili_pay_wechat_score_auth_cancel) : "", Integer.MIN_VALUE, null);
                            } else {
                                AliPayResult aliPayResult = task.getResult();
                                PayStatus payStatus = null;
                                // The parsed success flag is checked first, and the code is
                                // consulted only on failure: 4001, 4000, 6001 and 6002 map to
                                // illegal argument, channel error, user cancel and network error
                                // respectively.
                                if (aliPayResult.success) {
                                    payStatus = PayStatus.SUC;
                                } else {
                                    switch (aliPayResult.code) {
                                        case 4001:
                                            payStatus = PayStatus.FAIL_ILLEGAL_ARGUMENT;
                                            break;
                                        case 4000:
                                            payStatus = PayStatus.FAIL_CHANNEL_ERROR;
                                            break;
                                        case 6001:
                                            payStatus = PayStatus.FAIL_USER_CANCEL;
                                            break;
                                        case 6002:
                                            payStatus = PayStatus.FAIL_NET_ERROR;
                                            break;
                                    }
                                }

                                // Both AliPayResult flows forward the parsed code; the other flows
                                // pass Integer.MIN_VALUE in its place.
                                callback.onPayResult(payStatus, aliPayResult.resultStatus, aliPayResult.code, aliPayResult.result);
                            }
                            return null;
                        }
                    }, Task.j, null);

        } else if ("alipay_senior_withhold".equals(channelPayInfo.payChannel) || "huazhi_withhold".equals(channelPayInfo.payChannel)) {
            // Only the huazhi variant checks for the Alipay app; alipay_senior_withhold goes
            // straight to payV2.
            if ("huazhi_withhold".equals(channelPayInfo.payChannel)) {
                PackageInfo ret = PackageUtils.getPackageInfo(mContext, ALIPAY_PACKAGE_NAME, 0);
                if (ret == null || !ret.applicationInfo.enabled) { //未安装支付宝
                    mPaying = false;
                    if (null != callback) {
                        callback.onPayResult(PayStatus.FAILED_ALI_SIGN, mContext.getString(R.string.bili_pay_toast_no_alipay), Integer.MIN_VALUE, null);
                    }
                    return;
                }
            }
            // payV2 hands back the SDK's map-based result wrapped in PayResult, whose resultStatus
            // is read below as a numeric string.
            aliPayTask.payV2(channelPayInfo.payChannelParam, (Activity) mContext)
                    .e(new Continuation<PayResult, Void>() {
                        @Override
                        public Void then(Task<PayResult> task) {
                            mPaying = false;
                            if (null == callback) {
                                return null;
                            }
                            if (task.l() || task.j()) {
                                callback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
                            } else {
                                PayResult aliPayResult = task.getResult();
                                PayStatus payStatus = null;
                                // The status string is parsed to an int, so for example "6001"
                                // becomes 6001 and maps to FAIL_USER_CANCEL. 9000 is the only
                                // success value, and any unlisted code falls to
                                // FAIL_BILIPAY_ERROR.
                                int status = Integer.parseInt(aliPayResult.getResultStatus());
                                switch (status) {
                                    case 4001:
                                        payStatus = PayStatus.FAIL_ILLEGAL_ARGUMENT;
                                        break;
                                    case 4000:
                                        payStatus = PayStatus.FAIL_CHANNEL_ERROR;
                                        break;
                                    case 6001:
                                        payStatus = PayStatus.FAIL_USER_CANCEL;
                                        break;
                                    case 6002:
                                        payStatus = PayStatus.FAIL_NET_ERROR;
                                        break;
                                    case 9000:
                                        payStatus = PayStatus.SUC;
                                        break;
                                    default:
                                        payStatus = PayStatus.FAIL_BILIPAY_ERROR;
                                }
                                // The memo becomes the message and the result string the extra
                                // field; no numeric code is forwarded.
                                callback.onPayResult(payStatus, aliPayResult.getMemo(), Integer.MIN_VALUE, aliPayResult.getResult());
                            }
                            return null;
                        }
                    }, Task.j, null);
        } else if ("alipay_senior_contract".equals(channelPayInfo.payChannel) || "huazhi_contract".equals(channelPayInfo.payChannel)) {
            // Agreement signing uses the SDK's OpenAuthTask with the Deduct business type instead
            // of the task helper, and always needs the app.
            PackageInfo info = PackageUtils.getPackageInfo(mContext, ALIPAY_PACKAGE_NAME, 0);
            if (info == null || !info.applicationInfo.enabled) { //未安装支付宝
                mPaying = false;
                if (null != callback) {
                    callback.onPayResult(PayStatus.FAILED_ALI_SIGN, mContext.getString(R.string.bili_pay_toast_no_alipay), Integer.MIN_VALUE, null);
                }
                return;
            }
            // The signing parameters are handed over under the key sign_params.
            HashMap<String, String> passDeEncryptData = new HashMap<String, String>();
            passDeEncryptData.put("sign_params", channelPayInfo.payChannelParam);
            OpenAuthTask alipayClient = new OpenAuthTask((Activity) mContext);
            // Results arrive in this callback, which is the only place this flow clears mPaying
            // once launched.
            alipayClient.execute(AliPay_RESULT_ACTIVITY, OpenAuthTask.BizType.Deduct, passDeEncryptData, new OpenAuthTask.Callback() {

                @Override
                public void onResult(int resultCode, String thirdPartyCode, Bundle resultData) {
                    mPaying = false;
                    // With a null bundle, the flag is cleared but no status is reported.
                    if (resultData != null) {
                        PayStatus status;
                        // Any result code other than 9000 fails outright; the agreement response
                        // is parsed only on 9000.
                        if (resultCode != 9000) {
                            status = PayStatus.FAIL_BILIPAY_ERROR;
                        } else {
                            String resultStr = resultData.getString("alipay_user_agreement_page_sign_response");
                            // The code field of the response JSON decides the status: for example
                            // "10000" gives SUC, "60001" gives FAIL_USER_CANCEL, and anything else
                            // gives FAILED_ALI_SIGN.
                            int retMsgCode = Integer.valueOf(JsonMapFactory.parse(resultStr).getString("code"));
                            switch (retMsgCode) {
                                case 10000:
                                    status = PayStatus.SUC;
                                    break;
                                case 60001:
                                    status = PayStatus.FAIL_USER_CANCEL;
                                    break;
                                default:
                                    status = PayStatus.FAILED_ALI_SIGN;
                            }
                        }

                        // The bundle's sub_msg becomes the message and thirdPartyCode the extra
                        // field.
                        callback.onPayResult(status, resultData.getString("sub_msg"), Integer.MIN_VALUE, thirdPartyCode);
                    }
                }
            }, false);
        } else {
            // Default flow. Its install check reads the channel's stored mChannelInfo rather than
            // the request, and applies only when that info names payChannel alipay with
            // realChannel ali_period_withhold.
            if (null != mChannelInfo && "alipay".equals(mChannelInfo.payChannel) &&
                    "ali_period_withhold".equals(mChannelInfo.realChannel)) {
                PackageInfo ret = PackageUtils.getPackageInfo(mContext, ALIPAY_PACKAGE_NAME, 0);
                if (ret == null || !ret.applicationInfo.enabled) { //未安装支付宝
                    mPaying = false;
                    if (null != callback) {
                        callback.onPayResult(PayStatus.FAILED_ALI_SIGN, mContext.getString(R.string.bili_pay_toast_no_alipay), Integer.MIN_VALUE, null);
                    }
                    return;
                }
            }

            // Handled like the score flow, except that when either task check is true a null
            // message is reported.
            aliPayTask.pay(channelPayInfo.payChannelParam, (Activity) mContext)
                    .e(new Continuation<AliPayResult, Void>() {
                        @Override
                        public Void then(Task<AliPayResult> task) {
                            mPaying = false;
                            if (null == callback) {
                                return null;
                            }
                            if (task.l() || task.j()) {
                                callback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
                            } else {
                                AliPayResult aliPayResult = task.getResult();
                                PayStatus payStatus = null;
                                if (aliPayResult.success) {
                                    payStatus = PayStatus.SUC;
                                } else {
                                    switch (aliPayResult.code) {
                                        case 4001:
                                            payStatus = PayStatus.FAIL_ILLEGAL_ARGUMENT;
                                            break;
                                        case 4000:
                                            payStatus = PayStatus.FAIL_CHANNEL_ERROR;
                                            break;
                                        case 6001:
                                            payStatus = PayStatus.FAIL_USER_CANCEL;
                                            break;
                                        case 6002:
                                            payStatus = PayStatus.FAIL_NET_ERROR;
                                            break;
                                    }
                                }

                                callback.onPayResult(payStatus, aliPayResult.resultStatus, aliPayResult.code, aliPayResult.result);
                            }
                            return null;
                        }
                    }, Task.j, null);
        }
    }

    /**
     * Expected isSuccess and status values of a successful withholding signature, compared in the
     * ali_withhold handler.
     */
    private static final String SIGN_SUCCESS_VALUE = "T";
    private static final String SIGN_SUCCESS_STATUS = "NORMAL";
}
