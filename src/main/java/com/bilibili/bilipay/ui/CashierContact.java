/*
 * Defines the contract between the cashier screen and its presenter. The View covers loading
 * indicators, the cashier panel, error display and closing the cashier with a result. The
 * Presenter covers channel checks, fetching the channel list, starting a payment and querying
 * contract or payment results. The view receives its presenter through BaseView, and the presenter
 * reports each finished flow back through closeCashierAndCallback.
 */
package com.bilibili.bilipay.ui;

import json.JsArgs;

import android.content.Context;

import com.bilibili.bilipay.base.BaseView;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.lifecycle.LifecycleObject;

public class CashierContact {
    public interface Presenter extends LifecycleObject {
        boolean isContractChannel(String payChannel);

        boolean isQuickPayChannel(String payChannel);

        boolean isSupportChannel(String payChannel);

        boolean isUseCache();

        void onPayChannelFinish();

        /**
         * Returns null when no PaymentChannel matches the given channel; in that case no
         * pay-parameter request is made.
         */
        PaymentChannel payment(ChannelInfo channelInfo, JsArgs channelExt, Context context, PaymentCallback paymentCallback);

        void queryContactResult();

        void queryPayChannelInfo(JsArgs jsArgs);

        /**
         * When channelType is qpay, the view also gets reportForNoneCallback with the outcome.
         */
        void queryPayResult(String channelType, String pid);

        void queryPayResultQuietly();

        void queryPayResultWithSingSuc();
    }

    public interface View extends BaseView<CashierContact.Presenter> {
        /**
         * The presenter passes Integer.MIN_VALUE for type, Activity.RESULT_OK for payType on success,
         * and Activity.RESULT_CANCELED for payType on failure or an unknown status.
         */
        void closeCashierAndCallback(int payChannelId, String message, int status, int type, String subsidyMessage, int payType);

        void dismissRiskDialog();

        void hidePayLoading();

        void hideQueryChannelLoading();

        /**
         * Consulted by queryPayResult: a visible cashier stays open after a failed query, and a
         * hidden one is closed with a failure status.
         */
        boolean isShowCashier();

        void reportForNoneCallback(boolean success);

        void setCashierPanelClickable(boolean clickable);

        void showAlertIfAlwaysFinishActivities();

        void showCashier(CashierInfo cashierInfo);

        void showInitPaymentInfoError(Throwable th);

        void showMsg(String str);

        void showPayLoading();

        void showQueryCashierError(Throwable th);

        void showQueryChannelLoading();

        void showRechargeDialog();
    }
}
