/*
 * Holds the data a payment channel needs and runs a shared start-up step before a concrete channel
 * pays. Callers set the access key, channel info, pay info, product id and loading callback, then
 * call payment(context, callback). That call registers the channel as a lifecycle observer when
 * the context is a LifecycleOwner. It refuses to pay while the system option that destroys
 * activities on leave is on, and otherwise passes the stored pay info to the subclass's
 * payment(payInfo, callback).
 */
package com.bilibili.bilipay.base;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;

public abstract class BasePaymentChannel implements PaymentChannel, LifecycleObserver {

    public String mAccessKey;
    public ChannelPayInfo mPayInfo;
    public ChannelInfo mChannelInfo;
    public String mProductId;
    public PayChannelLoadingCallBack mLoadingCallBack;
    public Context mContext;

    @Override
    public void setAccessKey(String accessKey) {
        mAccessKey = accessKey;
    }

    @Override
    public void setChannelInfo(ChannelInfo channelInfo) {
        mChannelInfo = channelInfo;
    }

    @Override
    public void setPayInfo(ChannelPayInfo payInfo) {
        mPayInfo = payInfo;
    }

    @Override
    public void setProductId(String productId) {
        mProductId = productId;
    }

    @Override
    public void bindLoading(PayChannelLoadingCallBack loadingCallBack) {
        mLoadingCallBack = loadingCallBack;
    }

    @Override
    public void payment(@NonNull Context context, final PaymentCallback callback) {
        mContext = context;
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(this);
        }
        // When that option is on, the caller gets FAIL_BILIPAY_ERROR with Integer.MIN_VALUE as its
        // code, and the subclass payment never starts.
        if (showAlertIfAlwaysFinishActivities()) {
            if (callback != null) {
                callback.onPayResult(PayStatus.FAIL_BILIPAY_ERROR, null, Integer.MIN_VALUE, null);
            }
            return;
        }
        // Pays with the info stored by setPayInfo, so that setter must run first or the subclass
        // receives null.
        payment(mPayInfo, callback);
    }

    @Override
    public void finish() {
    }

    /**
     * 系统开启“不保留活动”时通知加载回调并返回 true
     */
    public boolean showAlertIfAlwaysFinishActivities() {
        if (null == mContext) {
            return false;
        }
        final int alwaysFinish = Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (alwaysFinish == 1) {
            mLoadingCallBack.onLoading(mContext);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
