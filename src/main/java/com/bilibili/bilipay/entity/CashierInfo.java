/*
 * Holds cashier data that fastjson binds through the JSONField keys, plus two pieces of
 * client-side state. getDefaultIndex picks which entry of channels starts selected by matching
 * defaultPayChannel, updates each channel's check flag and caches the answer. isFoldSymbol and the
 * expand flag decide whether foldChannels form a collapsible group.
 */
package com.bilibili.bilipay.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import com.bilibili.bilipay.base.entity.ChannelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class CashierInfo implements Serializable {

    @JSONField(name = "traceId")
    public String traceId;

    @JSONField(name = "channels")
    public List<ChannelInfo> channels;

    @JSONField(name = "displayChannels")
    public ArrayList<ChannelInfo> displayChannels;

    @JSONField(name = "customerId")
    public long customerId;

    @JSONField(name = "serverTime")
    public long serverTime;

    /**
     * Stays -1 when the response omits payLeftTime, which keeps it distinct from an explicit zero.
     */
    @JSONField(name = "payLeftTime")
    public int payLeftTime = -1;

    @JSONField(name = "defaultPayChannel")
    public String defaultPayChannel;

    @JSONField(name = "payAmountDesc")
    public String payAmountDesc;

    @JSONField(name = "foldBtnTitle")
    public String foldBtnTitle;

    @JSONField(name = "feeTypeSymbol")
    public String feeTypeSymbol;

    @JSONField(name = "embeddedTopTitle")
    public String embeddedTopTitle;

    @JSONField(name = "foldSymbol")
    public int foldSymbol;

    @JSONField(name = "foldChannels")
    public ArrayList<ChannelInfo> foldChannels;

    /**
     * -1 means not yet computed. The first getDefaultIndex call replaces it and later calls return
     * the stored value, so later changes to channels or defaultPayChannel are not picked up.
     */
    private int defaultIndex = -1;

    private boolean isExpand = false;

    public int getDefaultIndex() {
        if (defaultIndex != -1) {
            return defaultIndex;
        }

        // Set before the early returns, so a null or empty list, or an unset default, also caches
        // index 0.
        defaultIndex = 0;
        if (channels == null || channels.isEmpty()) {
            return defaultIndex;
        }

        // 未设置默认渠道
        if (TextUtils.isEmpty(defaultPayChannel)) {
            defaultIndex = 0;
            return defaultIndex;
        }

        if (channels != null) {
            // Clears every flag first, so only the matched channel ends up checked.
            for (ChannelInfo item : channels) {
                item.setCheck(false);
            }

            // Example: for channels A, B, C with defaultPayChannel B, all three are cleared, A is
            // passed so the index becomes 1, then B is checked and 1 is returned.
            for (ChannelInfo item : channels) {
                if (TextUtils.equals(item.payChannel, defaultPayChannel)) {
                    item.setCheck(true);
                    return defaultIndex;
                }
                defaultIndex++;
            }

            // With no match the index has reached channels.size(); it falls back to 0 and every
            // channel stays unchecked.
            if (defaultIndex >= channels.size()) {
                defaultIndex = 0;
            }
        }

        return defaultIndex;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * True only when the server sets foldSymbol to 1 and there is at least one fold channel to
     * show.
     */
    public boolean isFoldSymbol() {
        return foldSymbol == 1 && foldChannels != null && !foldChannels.isEmpty();
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
