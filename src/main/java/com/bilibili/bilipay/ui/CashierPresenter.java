/*
 * Drives the cashier flow. queryPayChannelInfo fetches the channel list, drops unsupported
 * channels and shows the panel. payment resolves a PaymentChannel for the chosen ChannelInfo,
 * fetches pay parameters from CashierRepoCompat and hands them to that channel. The query methods
 * then ask the repository for the contract or order status and close the cashier through the view
 * with a status code. Because mChannelInfo is set only in payment, queries run before it report
 * channel id 0 and skip the paid branch. Every repository result arrives through a
 * SafeLifecycleCallback constructed with this presenter.
 */
package com.bilibili.bilipay.ui;

import json.JsArgs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.bilipay.PayChannelManager;
import com.bilibili.bilipay.R;
import com.bilibili.bilipay.base.BasePresenter;
import com.bilibili.bilipay.base.PayChannelLoadingCallBack;
import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.base.PaymentChannel;
import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.base.utils.UiUtils;
import com.bilibili.bilipay.callback.SafeLifecycleCallback;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.entity.CashierInfoKt;
import com.bilibili.bilipay.entity.ResultContactPayment;
import com.bilibili.bilipay.entity.ResultOrderPayment;
import com.bilibili.bilipay.entity.ResultQueryContact;
import com.bilibili.bilipay.entity.ResultQueryPay;
import com.bilibili.bilipay.repo.CashierRepoCompat;
import com.bilibili.bilipay.utils.NeuronsUtilKt;

import java.util.Iterator;
import java.util.List;

import parser.BooleanParser;
import app.log2.Logger2;

public class CashierPresenter extends BasePresenter implements CashierContact.Presenter {
    private static final String LOG_TAG = "=CashierActivity=Presenter";
    public static final int QUERY_CONTACT_SUCCESS = 1;
    /**
     * Holds one manager per presenter. It answers support and contract checks and resolves the
     * PaymentChannel used by payment.
     */
    private final PayChannelManager channelManager = new PayChannelManager();
    /**
     * Holds the channel chosen in the last payment call. Every result query reads it for the
     * channel id and for sentinel reports, and it stays null until payment runs.
     */
    @Nullable
    private ChannelInfo mChannelInfo;
    /**
     * The pay-parameter callback reads this field when it fires, not the channel passed to
     * paymentWithChannel. A later payment call therefore changes which channel receives a pending
     * result.
     */
    @Nullable
    private PaymentChannel mPaymentChannel;
    private final CashierContact.View mView;
    private final CashierRepoCompat mRepo;

    /**
     * The presenter registers itself with the view before the constructor returns, so the view can
     * call back right away. Each presenter gets its own repository.
     */
    public CashierPresenter(@NonNull CashierContact.View view) {
        super(view);
        this.mView = view;
        this.mRepo = new CashierRepoCompat();
        this.mView.setPresenter( this);
    }

    @Override
    public boolean isContractChannel( String payChannel) {
        return this.channelManager.isContractChannel(payChannel);
    }

    @Override
    public boolean isQuickPayChannel( String payChannel) {
        return PayChannelManager.Companion.isQuickPayChannel(payChannel);
    }

    @Override
    public boolean isSupportChannel( String payChannel) {
        return this.channelManager.isSupportChannel(payChannel);
    }

    @Override
    public boolean isUseCache() {
        CashierRepoCompat cashierRepoCompat = this.mRepo;
        if (cashierRepoCompat != null) {
            return cashierRepoCompat.isUseCache();
        }
        return false;
    }

    /**
     * Lets the channel from the last payment end its work. Nothing happens if payment never
     * resolved a channel.
     */
    @Override
    public void onPayChannelFinish() {
        PaymentChannel paymentChannel = this.mPaymentChannel;
        if (paymentChannel != null) {
            paymentChannel.finish();
        }
    }

    /**
     * Reports the start, records the channel and resolves its PaymentChannel. If a channel is
     * found, it binds a loading hook and copies accessKey and productId from the args before pay
     * parameters are requested.
     */
    @Override
    public PaymentChannel payment(@NonNull ChannelInfo channelInfo, JsArgs paramsMap, @NonNull Context context, @NonNull PaymentCallback paymentCallback) {
        NeuronsUtilKt.payProcessSentinelReport(channelInfo, NeuronsUtilKt.START_THIRD_PAYMENT, "", true);
        Logger2.log( LOG_TAG, "start CashierPresenter payment()!");
        this.mChannelInfo = channelInfo;
        this.mPaymentChannel = this.channelManager.getPaymentChannel(channelInfo.getPayChannel());
        if (this.mPaymentChannel != null) {
            // Whenever the channel signals loading, the view's activity-finishing alert check
            // runs.
            this.mPaymentChannel.bindLoading(new PayChannelLoadingCallBack() {
                @Override
                public void onLoading(Context context) {
                    CashierPresenter.this.mView.showAlertIfAlwaysFinishActivities();
                }
            });
        }
        PaymentChannel paymentChannel = this.mPaymentChannel;
        if (paymentChannel != null) {
            paymentChannel.setChannelInfo(channelInfo);
            this.mPaymentChannel.setAccessKey(paramsMap.getString("accessKey"));
            this.mPaymentChannel.setProductId(paramsMap.getString("productId"));
        }
        return paymentWithChannel(this.mPaymentChannel, paramsMap, context, paymentCallback);
    }

    /**
     * The pay-parameter request uses mChannelInfo from the last payment call. The paymentChannel
     * argument serves only as a null guard and as the return value; the fetched info goes to
     * mPaymentChannel.
     */
    public PaymentChannel paymentWithChannel( PaymentChannel paymentChannel, final JsArgs jsArgs, @NonNull final Context context, @NonNull final PaymentCallback paymentCallback) {
        if (paymentChannel != null) {
            this.mRepo.getPayParam(this.mChannelInfo, jsArgs, new SafeLifecycleCallback<ChannelPayInfo>(this) {
                @Override
                public void onSafeFailed( Throwable th) {
                    CashierPresenter.this.mView.hidePayLoading();
                    CashierPresenter.this.mView.showInitPaymentInfoError(th);
                    Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter payment failed!");
                    NeuronsUtilKt.payProcessSentinelReport(jsArgs, NeuronsUtilKt.PAY_PAY_API, "", false);
                }

                @Override
                public void onSafeSuccess( ChannelPayInfo newPayInfo) {
                    CashierPresenter.this.mView.dismissRiskDialog();
                    if (CashierPresenter.this.mPaymentChannel != null) {
                        // subscribeType is optional. Any exception while reading or parsing it is
                        // swallowed, which leaves the field as the repository filled it.
                        try {
                            newPayInfo.subscribeType = BooleanParser.parse(jsArgs.params.get("subscribeType"));
                        } catch (Exception unused) {
                        }
                        CashierPresenter.this.mPaymentChannel.setPayInfo(newPayInfo);
                        CashierPresenter.this.mPaymentChannel.payment(context, paymentCallback);
                    }
                    Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter payment success!");
                    NeuronsUtilKt.payProcessSentinelReport(newPayInfo, NeuronsUtilKt.PAY_PAY_API, "", true);
                }
            });
        }
        return paymentChannel;
    }

    /**
     * Asks the repository for the contract state. A signed result closes with SUC and RESULT_OK,
     * and a failed request closes with the unknown-status code and RESULT_CANCELED.
     */
    @Override
    public void queryContactResult() {
        ChannelInfo channelInfo = this.mChannelInfo;
        // The start report is skipped until payment has set a channel.
        if (channelInfo != null) {
            NeuronsUtilKt.payProcessSentinelReport(channelInfo, "start_query_contact_result", "", true);
        }
        Logger2.log( LOG_TAG, "start CashierPresenter queryContactResult()!");
        this.mRepo.queryContactResult(new SafeLifecycleCallback<ResultQueryContact>(this) {
            @Override
            public void onSafeFailed( Throwable th) {
                Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter queryContactResult failed!");
                NeuronsUtilKt.payProcessSentinelReport(CashierPresenter.this.mChannelInfo, "payplatform/contact/query", "", false);
                CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo != null ? CashierPresenter.this.mChannelInfo.payChannelId : 0, "签约状态未知", PaymentChannel.PayStatus.UNKNOW_ALI_PAY_WITH_SIGN_SUC.code(), Integer.MIN_VALUE, null, Activity.RESULT_CANCELED);
            }

            @Override
            public void onSafeSuccess( ResultQueryContact resultQueryContact) {
                List<ResultContactPayment> list = resultQueryContact.contracts;
                // Only the first contract is inspected, and it must have status 1 (the value of
                // QUERY_CONTACT_SUCCESS). Anything else just hides loading and leaves the cashier
                // open. For example, contracts [status 0, status 1] count as not signed.
                if (list == null || list.size() <= 0 || resultQueryContact.contracts.get(0).status != 1) {
                    CashierPresenter.this.mView.hidePayLoading();
                    return;
                }
                Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter queryContactResult success!");
                NeuronsUtilKt.payProcessSentinelReport(CashierPresenter.this.mChannelInfo, "payplatform/contact/query", "", true);
                CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo != null ? CashierPresenter.this.mChannelInfo.payChannelId : 0, "签约成功", PaymentChannel.PayStatus.SUC.code(), Integer.MIN_VALUE, null, Activity.RESULT_OK);
            }
        });
    }

    /**
     * Shows the channel loading indicator, then fetches the channel list for these args.
     */
    @Override
    public void queryPayChannelInfo(final JsArgs jsArgs) {
        this.mView.showQueryChannelLoading();
        Logger2.log( LOG_TAG, "start CashierPresenter queryPayChannelInfo()!");
        this.mRepo.queryPayChannelInfo(jsArgs, new SafeLifecycleCallback<CashierInfo>(this) {
            @Override
            public void onSafeFailed( Throwable th) {
                CashierPresenter.this.mView.hideQueryChannelLoading();
                CashierPresenter.this.mView.showQueryCashierError(th);
                NeuronsUtilKt.payProcessSentinelReport(jsArgs, NeuronsUtilKt.QUERY_CHANNEL, "", false);
            }

            @Override
            public void onSafeSuccess( CashierInfo cashierInfo) {
                List<ChannelInfo> list = cashierInfo.channels;
                if (list == null || list.size() == 0) {
                    CashierPresenter.this.mView.showQueryCashierError(null);
                } else {
                    // After filtering by channelManager support, the remaining size decides the
                    // outcome. For example, [supported A, unsupported B] shows a panel with A. A
                    // list holding only B closes the cashier with id -1 and
                    // FAIL_CHANNEL_UNSUPPORT, then shows a toast.
                    CashierInfoKt.filter(cashierInfo, (ChannelInfo channelInfo) -> CashierPresenter.this.channelManager.isSupportChannel(channelInfo.payChannel));
                    if (cashierInfo.channels.size() > 0) {
                        CashierPresenter.this.mView.hideQueryChannelLoading();
                        CashierPresenter.this.mView.showCashier(cashierInfo);
                    } else {
                        CashierPresenter.this.mView.closeCashierAndCallback(-1, "no payChannel support", PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT.code(), Integer.MIN_VALUE, null, Activity.RESULT_CANCELED);
                        CashierPresenter.this.mView.showMsg(UiUtils.getString(R.string.bili_pay_tips_empty_pay_channel));
                    }
                }
                // The success sentinel is sent for every successful response, including the empty
                // and all-unsupported cases.
                NeuronsUtilKt.payProcessSentinelReport(jsArgs, NeuronsUtilKt.QUERY_CHANNEL, "", true);
            }
        });
    }

    /**
     * Queries order status after a third-party payment. channelType matters only when it equals
     * qpay, which adds a reportForNoneCallback to the view.
     */
    @Override
    public void queryPayResult( final String channelType,  String pid) {
        Logger2.log( LOG_TAG, "start CashierPresenter queryPayResult()!");
        NeuronsUtilKt.payProcessSentinelReport(this.mChannelInfo, NeuronsUtilKt.START_QUERY_PAY_RESULT, "", true);
        this.mRepo.queryPayResult( new SafeLifecycleCallback<ResultQueryPay>(this) {
            @Override
            public void onSafeFailed( Throwable th) {
                CashierPresenter.this.mView.hidePayLoading();
                // A visible cashier stays open after a failed request. A hidden one is closed with
                // FAIL_BILIPAY_ERROR.
                if (!CashierPresenter.this.mView.isShowCashier()) {
                    CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo != null ? CashierPresenter.this.mChannelInfo.payChannelId : 0, "支付失败", PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR.code(), Integer.MIN_VALUE, null, Activity.RESULT_CANCELED);
                }
                Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter queryPayResult failed!!");
                NeuronsUtilKt.payProcessSentinelReport(CashierPresenter.this.mChannelInfo, NeuronsUtilKt.QUERY_PAY_RESULT, "", false);
                if (!TextUtils.isEmpty(channelType) && "qpay".equals(channelType)) {
                    CashierPresenter.this.mView.reportForNoneCallback(false);
                }
            }

            @Override
            public void onSafeSuccess( ResultQueryPay resultQueryPay) {
                boolean paid;
                List<ResultOrderPayment> list = resultQueryPay.orders;
                if (list == null || list.size() <= 0) {
                    paid = false;
                } else {
                    Iterator it = resultQueryPay.orders.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            paid = false;
                            break;
                        }
                        ResultOrderPayment resultOrderPayment = (ResultOrderPayment) it.next();
                        // An order in SUCCESS or CONFIRMED counts as paid, but only once payment
                        // has set mChannelInfo. The first such order closes with SUC and stops the
                        // scan. For example, [an order in another state, CONFIRMED] closes with
                        // success on the second entry.
                        if (("SUCCESS".equals(resultOrderPayment.payStatus) || "CONFIRMED".equals(resultOrderPayment.payStatus)) && CashierPresenter.this.mChannelInfo != null) {
                            if (!TextUtils.isEmpty(channelType) && "qpay".equals(channelType)) {
                                CashierPresenter.this.mView.reportForNoneCallback(true);
                            }
                            Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter queryPayResult success!");
                            CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo.payChannelId, "支付成功", PaymentChannel.PayStatus.SUC.code(), Integer.MIN_VALUE, null, Activity.RESULT_OK);
                            paid = true;
                            break;
                        }
                    }
                }
                if (!paid) {
                    if (!TextUtils.isEmpty(channelType) && "qpay".equals(channelType)) {
                        CashierPresenter.this.mView.reportForNoneCallback(false);
                    }
                    Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter queryPayResult failed!");
                    NeuronsUtilKt.payProcessSentinelReport(CashierPresenter.this.mChannelInfo, NeuronsUtilKt.QUERY_PAY_RESULT, "", false);
                    // A visible cashier stays open. Otherwise the wechat_score and ali_score
                    // channels close with an empty message, and any other channel, or none, closes
                    // with the failure message, using id 0 when no channel is set.
                    if (!CashierPresenter.this.mView.isShowCashier()) {
                        if (CashierPresenter.this.mChannelInfo == null || !("wechat_score".equals(CashierPresenter.this.mChannelInfo.payChannel) || "ali_score".equals(CashierPresenter.this.mChannelInfo.payChannel))) {
                            CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo != null ? CashierPresenter.this.mChannelInfo.payChannelId : 0, "支付失败", PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR.code(), Integer.MIN_VALUE, null, Activity.RESULT_CANCELED);
                        } else {
                            CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo.payChannelId, "", PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR.code(), Integer.MIN_VALUE, null, Activity.RESULT_CANCELED);
                        }
                    }
                } else {
                    NeuronsUtilKt.payProcessSentinelReport(CashierPresenter.this.mChannelInfo, NeuronsUtilKt.QUERY_PAY_RESULT, "", true);
                }
                // Loading is hidden last on every success path, whether paid or not.
                CashierPresenter.this.mView.hidePayLoading();
            }
        });
    }

    /**
     * Sends the same pay-result request, but both callbacks are empty, so neither the view nor any
     * report changes.
     */
    @Override
    public void queryPayResultQuietly() {
        this.mRepo.queryPayResult(new SafeLifecycleCallback<ResultQueryPay>(this) {
            @Override
            public void onSafeFailed( Throwable th) {
            }

            @Override
            public void onSafeSuccess( ResultQueryPay resultQueryPay) {
            }
        });
    }

    /**
     * Stricter than queryPayResult in two ways. Only SUCCESS counts, and every outcome closes the
     * cashier whether or not it is shown. Failures and unpaid results use the unknown-status code.
     */
    @Override
    public void queryPayResultWithSingSuc() {
        NeuronsUtilKt.payProcessSentinelReport(this.mChannelInfo, NeuronsUtilKt.START_QUERY_PAY_RESULT, "", true);
        Logger2.log( LOG_TAG, "start CashierPresenter queryPayResultWithSingSuc()!");
        this.mRepo.queryPayResult( new SafeLifecycleCallback<ResultQueryPay>(this) {
            @Override
            public void onSafeFailed( Throwable th) {
                NeuronsUtilKt.payProcessSentinelReport(CashierPresenter.this.mChannelInfo, "payment_query_result", "", false);
                CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo != null ? CashierPresenter.this.mChannelInfo.payChannelId : 0, "支付状态未知", PaymentChannel.PayStatus.UNKNOW_ALI_PAY_WITH_SIGN_SUC.code(), Integer.MIN_VALUE, null, Activity.RESULT_CANCELED);
            }

            @Override
            public void onSafeSuccess( ResultQueryPay resultQueryPay) {
                boolean paid;
                List<ResultOrderPayment> list = resultQueryPay.orders;
                if (list == null || list.size() <= 0) {
                    paid = false;
                } else {
                    Iterator it = resultQueryPay.orders.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            paid = false;
                            break;
                        } else if ("SUCCESS".equals(((ResultOrderPayment) it.next()).payStatus) && CashierPresenter.this.mChannelInfo != null) {
                            Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter queryPayResultWithSingSuc success!");
                            CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo.payChannelId, "支付成功", PaymentChannel.PayStatus.SUC.code(), Integer.MIN_VALUE, null, Activity.RESULT_OK);
                            paid = true;
                            break;
                        }
                    }
                }
                // Sends one report carrying the final paid flag, unlike queryPayResult, which
                // reports each branch separately.
                NeuronsUtilKt.payProcessSentinelReport(CashierPresenter.this.mChannelInfo, "payment_query_result", "", paid);
                if (!paid) {
                    Logger2.log( CashierPresenter.LOG_TAG, "cashierPresenter queryPayResultWithSingSuc failed!");
                    CashierPresenter.this.mView.closeCashierAndCallback(CashierPresenter.this.mChannelInfo != null ? CashierPresenter.this.mChannelInfo.payChannelId : 0, "支付状态未知", PaymentChannel.PayStatus.UNKNOW_ALI_PAY_WITH_SIGN_SUC.code(), Integer.MIN_VALUE, null, Activity.RESULT_CANCELED);
                }
            }
        });
    }
}
