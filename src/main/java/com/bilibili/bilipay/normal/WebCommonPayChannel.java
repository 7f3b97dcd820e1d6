/*
 * Completes a payment in a web page. payment validates the channel URL and starts
 * BilipayCommonPaymentWebActivity for a result, and onActivityResult turns the page's reply into a
 * PayStatus. The callback from payment is kept in mPaymentCallback and receives the outcome only
 * through onActivityResult with request code 1002. A second payment before the reply arrives
 * replaces the callback that will receive it.
 */
package com.bilibili.bilipay.normal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.bilibili.bilipay.base.BasePaymentChannel;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel.PayStatus;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.web.BilipayCommonPaymentWebActivity;

@Keep
public class WebCommonPayChannel extends BasePaymentChannel {

    /**
     * Intent extra key that onActivityResult reads the page's result from.
     */
    public static final String BUNDLE_WEB_PAY_RESULT_CODE = "webPayResultCode";
    /**
     * Request code that marks replies from the web payment page; onActivityResult ignores other
     * codes.
     */
    public static final int REQUEST_WEB_COMMON_CODE = 1002;

    /**
     * Values the page puts under BUNDLE_WEB_PAY_RESULT_CODE. onActivityResult maps 1 to SUC, 2 to
     * FAIL_BILIPAY_ERROR, 3 to FAIL_CHANNEL_PAY_UNKNOWN and 4 to FAIL_USER_CANCEL.
     */
    private static final int WEB_PAY_RESULT_SUC = 1;
    private static final int WEB_PAY_RESULT_FAIL = 2;
    private static final int WEB_PAY_RESULT_PADDING = 3;
    private static final int WEB_PAY_RESULT_CANCEL = 4;

    /**
     * Set in payment and read only by onActivityResult; it stays null until a payment has passed
     * the alert check.
     */
    private PaymentCallback mPaymentCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WEB_COMMON_CODE) {
            // RESULT_CANCELED is reported as a user cancel before the Intent is looked at, so any
            // result code in its extras goes unread.
            if (resultCode == Activity.RESULT_CANCELED && mPaymentCallback != null) {
                mPaymentCallback.onPayResult(PayStatus.FAIL_USER_CANCEL,
                        null, Integer.MIN_VALUE, "");
                return;
            }

            if (data != null && mPaymentCallback != null) {
                // A missing extra reads as -1 and falls to the default branch as
                // FAIL_CHANNEL_ERROR, as does any value outside 1 to 4.
                int result = data.getIntExtra(BUNDLE_WEB_PAY_RESULT_CODE, -1);
                switch (result) {
                    case WEB_PAY_RESULT_SUC:
                        mPaymentCallback.onPayResult(PayStatus.SUC, null, Integer.MIN_VALUE, null);
                        break;
                    case WEB_PAY_RESULT_FAIL:
                        mPaymentCallback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
                        break;
                    case WEB_PAY_RESULT_PADDING:
                        mPaymentCallback.onPayResult(PayStatus.FAIL_CHANNEL_PAY_UNKNOWN, null, Integer.MIN_VALUE, null);
                        break;
                    case WEB_PAY_RESULT_CANCEL:
                        mPaymentCallback.onPayResult(PayStatus.FAIL_USER_CANCEL, null, Integer.MIN_VALUE, null);
                        break;
                    default:
                        mPaymentCallback.onPayResult(PayStatus.FAIL_CHANNEL_ERROR, null, Integer.MIN_VALUE, null);
                        break;
                }
            } else if (mPaymentCallback != null) {
                mPaymentCallback.onPayResult(PayStatus.FAIL_CHANNEL_ERROR, null, Integer.MIN_VALUE, "");
            }
        }
    }

    @Override
    public void payment(ChannelPayInfo payInfo, PaymentCallback callback) {
        if (showAlertIfAlwaysFinishActivities()) {
            if (callback != null) {
                callback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
            }
            return;
        }
        // Stored before the context and URL checks; those checks report their failures through the
        // callback parameter directly.
        mPaymentCallback = callback;

        // Without an Activity context, startActivityForResult can't be called, and the method
        // returns without calling the callback.
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }

        final String payChannelUrl = payInfo.payChannelUrl;
        if (TextUtils.isEmpty(payChannelUrl)) {
            if (callback != null) {
                callback.onPayResult(PayStatus.FAIL_ILLEGAL_ARGUMENT, null, Integer.MIN_VALUE, null);
            }
            return;
        }

        // Only hierarchical URIs pass; an opaque form such as scheme:data is rejected with
        // FAIL_ILLEGAL_ARGUMENT.
        Uri url = Uri.parse(payChannelUrl);
        if (url == null || !url.isHierarchical()) {
            if (callback != null) {
                callback.onPayResult(PayStatus.FAIL_ILLEGAL_ARGUMENT, null, Integer.MIN_VALUE, null);
            }
            return;
        }

        // The extras carry the page URL, plus the title from the inherited channel info, the
        // access key and the real channel name when each is present.
        Intent intent = new Intent(mContext, BilipayCommonPaymentWebActivity.class);
        Bundle bundle = new Bundle();
        if (payChannelUrl != null) {
            bundle.putString("load_url", payChannelUrl);
        }
        String pageTitle = mChannelInfo.webviewTitle;
        if (pageTitle != null) {
            bundle.putString("page_title", pageTitle);
        }
        if (mAccessKey != null) {
            bundle.putString("accessKey", mAccessKey);
        }
        if (mChannelInfo.realChannel != null) {
            bundle.putString("realChannel", mChannelInfo.realChannel);
        }

        intent.putExtras(bundle);

        Activity activity = (Activity) mContext;
        // The reply comes back through the activity's onActivityResult with
        // REQUEST_WEB_COMMON_CODE, which must reach this instance's onActivityResult.
        activity.startActivityForResult(intent, REQUEST_WEB_COMMON_CODE);
    }
}
