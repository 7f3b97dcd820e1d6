/*
 * Serves pay-channel lists from a JSON snapshot kept in shared preferences under "allChannels",
 * parsing it on an IO thread and reporting success or failure to the callback on the main thread.
 * queryPayChannelInfo stores the parsed map in mChannelsCache and hands request and cache to
 * ChannelMatcher. The private helpers form a second matching path: getMatchedCashierInfo checks
 * expiry and filters channels by customer, service type and rule range, then convertChannelInfo
 * writes display strings and an instalment price table into each channel before mapping it to
 * ChannelInfo. That path reads mChannelsCache for currency symbols, so a cache must be parsed
 * first.
 */
package com.bilibili.bilipay.repo;

import json.JsonMapFactory;
import json.JsonArrayWrapper;
import json.JsArgs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bilibili.bilipay.base.entity.ChannelInfo;
import com.bilibili.bilipay.base.entity.ChannelPayInfo;
import com.bilibili.bilipay.base.entity.PayEachTermParam;
import com.bilibili.bilipay.base.utils.GlobalUtil;
import com.bilibili.bilipay.callback.Callback;
import com.bilibili.bilipay.entity.CashierInfo;
import com.bilibili.bilipay.entity.ResultQueryContact;
import com.bilibili.bilipay.entity.ResultQueryPay;
import com.bilibili.bilipay.utils.ChannelMatcher;

import app.context.BasePreferences;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LocalCashierRepo implements CashierRepo {


    /**
     * Wraps the preferences file "bilibili.bilipay.preference", which holds the cached channel
     * JSON.
     */
    private BasePreferences mPreferencesHelper;
    /**
     * Set at most once per instance by findDefaultPayChannel and never cleared, so a later request
     * keeps the channel chosen for an earlier one.
     */
    private String mDefaultPayChannel;
    /**
     * Last successfully parsed snapshot; convertChannelInfo reads its "feeTypeSymbol" map, so it
     * must be set before that method runs with a fee type.
     */
    private JsArgs mChannelsCache;
    public static final String FEE_TYPE_CNY = "CNY";
    public static final String CUSTOMER_ID = "customerId";
    public static final String FEE_TYPE = "feeType";
    public static final String SERVICE_TYPE = "serviceType";
    public static final String PAY_CHANNEL_CONFIRM_SHOW = "payChannelConfirmShow";
    public static final String PAY_CHANNEL_SHOW = "payChannelShow";

    public LocalCashierRepo(@NonNull Context context) {
        if (mPreferencesHelper == null) {
            mPreferencesHelper = new BasePreferences(context, "bilibili.bilipay.preference");
        }
    }

    @Override
    public void queryPayResult(Callback<ResultQueryPay> callback) {

    }

    @Override
    public void queryContactResult(Callback<ResultQueryContact> callback) {

    }

    @Override
    public void queryPayChannelInfo(final JsArgs request, final Callback<CashierInfo> callback) {
        // The empty string only triggers the map step; subscribeOn moves the preference read and
        // parsing onto the IO scheduler.
        Observable.just("")
                .map(new Func1<String, CashierInfo>() {
                    @Override
                    public CashierInfo call(String s) {
                        // A missing or empty entry goes to the else branch, whose
                        // NullPointerException reaches the failure callback.
                        String data = mPreferencesHelper.preferences.getString("allChannels", null);
                        if (!TextUtils.isEmpty(data)) {
                            JsArgs cache = JsonMapFactory.parseMap(data);
                            if (cache != null) {
                                mChannelsCache = cache;
                                CashierInfo cashierInfo = ChannelMatcher.INSTANCE.getMatchedCashierInfo(request, cache);
                                List<ChannelInfo> channelInfoList = cashierInfo.channels;
                                if (channelInfoList != null && channelInfoList.size() != 0) {
                                    return cashierInfo;
                                } else {
                                    // throw null raises a NullPointerException with no message, so
                                    // a null or empty match list is reported through onFailed like
                                    // a missing cache.
                                    throw null;
                                }
                            }

                        } else {
                            throw new NullPointerException("cache is empty");
                        }
                        // Reached only when parseMap returns null; RxJava 1 lets the null through,
                        // the success action drops it, and the callback then hears nothing.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CashierInfo>() {
                    @Override
                    public void call(CashierInfo cashierInfo) {
                        if (cashierInfo != null && callback != null) {
                            callback.onSuccess(cashierInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailed(throwable);
                        }
                    }
                });
    }


    @Override
    public void getPayParam(@NonNull final ChannelInfo channelInfo, @NonNull final JsArgs request, final Callback<ChannelPayInfo> callback) {
    }


    /**
     * mDefaultPayChannel is read after getMatchedChannels, so it can reflect a channel chosen
     * during this conversion pass; channels may be null when the cache is expired or lacks
     * "payChannels".
     */
    private CashierInfo getMatchedCashierInfo(@NonNull JsArgs request,
                                              @NonNull JsArgs cache) {
        CashierInfo cashierInfo = new CashierInfo();
        List<ChannelInfo> channelInfoList = getMatchedChannels(request, cache);
        cashierInfo.channels = channelInfoList;
        cashierInfo.customerId = request.getLong(CUSTOMER_ID);
        cashierInfo.traceId = request.getString("traceId");
        cashierInfo.defaultPayChannel = mDefaultPayChannel;
        return cashierInfo;
    }


    /**
     * Returns null for a missing channel array or an expired snapshot, and otherwise a list that
     * may be empty.
     */
    private List<ChannelInfo> getMatchedChannels(@NonNull JsArgs params,
                                                 @NonNull JsArgs cache) {
        JsonArrayWrapper allChannels = cache.getArray("payChannels");
        if (allChannels == null) {
            return null;
        }
        boolean isMatchedTime = isMatchInTime(cache);
        if (!isMatchedTime) {
            return null;
        }
        return findMatchedChannels(params, allChannels);
    }


    /**
     * A channel qualifies only when it carries customerId and serviceType equal to the request's
     * and its rule range fits; a channel missing either key never matches. Example: ruleParam
     * "payAmount" with min 100 and max 5000 accepts a request payAmount of 3000 but rejects 6000,
     * and rejects a request lacking payAmount.
     */
    private List<ChannelInfo> findMatchedChannels(@NonNull JsArgs params,
                                                  @NonNull JsonArrayWrapper allChannels) {
        long customerId = params.getLong(CUSTOMER_ID);
        long serviceType = params.getLong(SERVICE_TYPE);
        List<ChannelInfo> channelInfoList = new ArrayList<>();
        // The raw double cast lets the wrapper's elements be iterated as JsArgs maps.
        for (JsArgs channel : (Iterable<JsArgs>) (Iterable) allChannels) {
            boolean matchedCustomerId = false;
            boolean matchedServiceType = false;
            boolean matchedPayAmounts = false;

            if (channel.map.containsKey(CUSTOMER_ID)) {
                matchedCustomerId = (channel.getLong(CUSTOMER_ID) == customerId);
            }

            if (channel.map.containsKey(SERVICE_TYPE)) {
                matchedServiceType = (channel.getLong(SERVICE_TYPE) == serviceType);

            }


            String ruleParam = channel.getString("ruleParam");
            if (!TextUtils.isEmpty(ruleParam)) {
                if (params.containsKey(ruleParam)) {
                    long ruleParamValue = params.getLong(ruleParam);
                    long minValue = channel.getLong("minRuleValue");
                    long maxValue = channel.getLong("maxRuleValue");
                    if (ruleParamValue >= minValue && ruleParamValue <= maxValue) {
                        matchedPayAmounts = true;
                    }
                }
            } else {
                // No rule parameter means the amount check is skipped.
                matchedPayAmounts = true;
            }
            if (matchedCustomerId && matchedServiceType && matchedPayAmounts) {
                ChannelInfo channelInfo = convertChannelInfo(params, channel);
                if (channelInfo != null) {
                    channelInfoList.add(channelInfo);
                }
            }
        }
        return channelInfoList;
    }


    /**
     * cacheTime is in milliseconds and exp in seconds, hence the factor 1000. Example: cached
     * 600000 ms ago with exp 300 gives 600000 < 300000, false, so expired; equality also counts as
     * expired.
     */
    private boolean isMatchInTime(@NonNull JsArgs allChannels) {
        long cacheTime = allChannels.getLong("cacheTime");
        long exp = allChannels.getLong("exp");
        long timeDifference = System.currentTimeMillis() - cacheTime;
        return timeDifference < exp * 1000;
    }

    /**
     * Writes the formatted texts and term prices into the channel map, then round-trips it through
     * JSON to build the ChannelInfo.
     */
    private ChannelInfo convertChannelInfo(@NonNull JsArgs params, @NonNull JsArgs channel) {
        long payAmount = params.getLong("payAmount");
        String feeType = params.getString(FEE_TYPE);
        findDefaultPayChannel(params, channel);
        String typeFeeSymbol = "\u00A5";
        // Symbol lookup order: the snapshot's feeTypeSymbol map, then
        // GlobalUtil.FEETYPE_SYMBLE_MAP, else the default sign; no feeType key keeps the default.
        if (params.map.containsKey(FEE_TYPE)) {
            JsArgs symbol = mChannelsCache.getMap("feeTypeSymbol");
            if (symbol != null && symbol.containsKey(feeType)) {
                typeFeeSymbol = symbol.getString(feeType);
            } else {
                if (GlobalUtil.FEETYPE_SYMBLE_MAP.containsKey(feeType)) {
                    typeFeeSymbol = GlobalUtil.FEETYPE_SYMBLE_MAP.get(feeType);
                }
            }
        }

        // payAmount is divided by 100 and rounded to two decimals: 12345 becomes "123.45" and then
        // 123.45f.
        DecimalFormat df = new DecimalFormat("0.00");
        String payAmountString = df.format(payAmount / 100F);
        float payAmountFloat = Float.parseFloat(payAmountString);
        String show;
        // For JPY the literal "%.2f" is replaced with the undivided payAmount and no symbol is
        // added; other currencies pass the symbol and the float to the template's two
        // placeholders, so "%s%.2f" with 12345 yields "¥123.45".
        if ("JPY".equals(feeType)) {
            show = channel.getString(PAY_CHANNEL_SHOW).replace("%.2f", String.valueOf(payAmount));
        } else {
            show = String.format(channel.getString(PAY_CHANNEL_SHOW), typeFeeSymbol, payAmountFloat);
        }
        channel.map.put("payChannelShow", show);

        String payConfirmShow = channel.getString(PAY_CHANNEL_CONFIRM_SHOW);
        if (!TextUtils.isEmpty(payConfirmShow)) {
            // Only a confirm text containing "%.2f" is rewritten, and it receives the amount
            // without a symbol.
            if (payConfirmShow.contains("%.2f")) {
                payConfirmShow = String.format(payConfirmShow, payAmountFloat);
                channel.map.put(PAY_CHANNEL_CONFIRM_SHOW, payConfirmShow);

            }
        }
        JsonArrayWrapper rateTable = channel.getArray("rateTable");
        if (rateTable != null && rateTable.size() > 0) {
            List<PayEachTermParam> eachTermParams = new ArrayList<>();
            for (JsArgs rate : (Iterable<JsArgs>) (Iterable) rateTable) {
                PayEachTermParam termParam = mapToEachTermPrice(rate, payAmount);
                if (termParam != null) {
                    eachTermParams.add(termParam);
                }
            }
            // The term list is serialized and reparsed into a JsonArrayWrapper so it can sit in
            // the channel map and reach ChannelInfo through the JSON conversion.
            JsonArrayWrapper eachTermPriceList = JsonMapFactory.parseArray(JsonMapFactory.toJsonString(eachTermParams));
            channel.map.put("eachTermPriceList", eachTermPriceList);
        }
        return JsonMapFactory.fromJson(channel.toJsonString(), ChannelInfo.class);
    }

    /**
     * Picks the first CNY request (case ignored) whose payAmount lies within the channel's
     * inclusive checkRuleMin..checkRuleMax; with 3000 and range 1000..5000 the channel's
     * realChannel becomes the default. Any exception while reading these keys leaves the default
     * unset.
     */
    private void findDefaultPayChannel(@NonNull JsArgs params, @NonNull JsArgs channel) {
        if (TextUtils.isEmpty(mDefaultPayChannel)) {
            try {
                long payAmount = params.getLong("payAmount");
                String feeType = params.getString(FEE_TYPE);
                if (FEE_TYPE_CNY.equalsIgnoreCase(feeType)) {
                    long minValue = channel.getLong("checkRuleMin");
                    long maxValue = channel.getLong("checkRuleMax");
                    if (payAmount >= minValue && payAmount <= maxValue) {
                        mDefaultPayChannel = channel.getString("realChannel");
                    }
                }
            } catch (Exception e) {
                return;
            }
        }

    }

    private PayEachTermParam mapToEachTermPrice(@NonNull JsArgs rate, long payAmount) {
        PayEachTermParam termParam = new PayEachTermParam();
        int term = rate.getInt("term");
        // A missing or non-numeric rate string throws here and aborts the whole conversion.
        float rateHtml = Float.parseFloat(rate.getString("rate"));
        String remark1 = rate.getString("remark1");
        String remark2 = rate.getString("remark2");
        termParam.term = term;
        // price = (rate × amount + amount) ÷ term ÷ 100. The first division keeps the dividend's
        // scale, taken from the float's decimal form, and the second truncates to two decimals.
        // Example: rate "0.5", amount 12000, term 3 gives 18000.0 ÷ 3 = 6000.0, then 60.00. A term
        // of 0 throws ArithmeticException.
        termParam.price = BigDecimal.valueOf(rateHtml)
                .multiply(BigDecimal.valueOf(payAmount))
                .add(BigDecimal.valueOf(payAmount))
                .divide(BigDecimal.valueOf(term), RoundingMode.DOWN)
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN)
                .toString();

        // Same steps without the principal: 0.5 × 12000 = 6000.0, ÷ 3 = 2000.0, ÷ 100 = 20.00.
        termParam.serviceCharge = BigDecimal.valueOf(rateHtml)
                .multiply(BigDecimal.valueOf(payAmount))
                .divide(BigDecimal.valueOf(term), RoundingMode.DOWN)
                .divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN)
                .toString();
        // remark1 receives the integer term and remark2 the price string, so their placeholders
        // must accept those types.
        termParam.termTitle = String.format(remark1, term);
        termParam.termDesc = String.format(remark2, termParam.price);
        return termParam;
    }
}
