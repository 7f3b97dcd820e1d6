/*
 * Declares what one orientation-specific cashier view must supply. It gives its layout resource id
 * and view binding, reads and applies its orientation, and toggles loading indicators for the
 * payment button and channel query. It also sets clickability, shows error states, takes order
 * parameters and renders a CashierInfo.
 */
package com.bilibili.bilipay.callback;

import json.JsArgs;

import android.view.View;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.entity.CashierInfo;

public interface IOrientationState {

    int getOrientation();

    void hidePaymentBtnLoading();

    void hideQueryChannelLoading();

    void setClickable(boolean clickable);

    void setOrderParams(@NonNull JsArgs subscribe);

    void setOrientation();

    void showInitPaymentInfoError();

    void showPaymentBtnLoading();

    void showQueryCashierError(String msg);

    void showQueryChannelLoading();

    void findView(View view);

    int getLayoutId();

    void showCashierView(@NonNull CashierInfo cashierInfo);
}
