package com.bilibili.bilipay.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import b2.b_2;

import com.bilibili.bilipay.base.entity.ChannelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class CashierInfo implements Serializable {

    @b_2(name = "traceId")
    public String traceId;

    @b_2(name = "channels")
    public List<ChannelInfo> channels;

    @b_2(name = "displayChannels")
    public ArrayList<ChannelInfo> displayChannels;

    @b_2(name = "customerId")
    public long customerId;

    @b_2(name = "serverTime")
    public long serverTime;

    @b_2(name = "payLeftTime")
    public int payLeftTime = -1;

    @b_2(name = "defaultPayChannel")
    public String defaultPayChannel;

    @b_2(name = "payAmountDesc")
    public String payAmountDesc;

    @b_2(name = "foldBtnTitle")
    public String foldBtnTitle;

    @b_2(name = "feeTypeSymbol")
    public String feeTypeSymbol;

    @b_2(name = "embeddedTopTitle")
    public String embeddedTopTitle;

    @b_2(name = "foldSymbol")
    public int foldSymbol;

    @b_2(name = "foldChannels")
    public ArrayList<ChannelInfo> foldChannels;

    private int defaultIndex = -1;

    private boolean isExpand = false;

    /**
     * Computed once and cached; -1 means not yet computed. Later changes to channels or
     * defaultPayChannel are not picked up. Example: channels A, B, C and default "B" gives 1, with
     * only B checked. Default "D" runs the index to 3, which is reset to 0, and every channel is
     * left unchecked.
     */
    public int getDefaultIndex() {
        if (defaultIndex != -1) {
            return defaultIndex;
        }

        defaultIndex = 0;
        if (channels == null || channels.isEmpty()) {
            return defaultIndex;
        }

        // 未设置默认渠道
        if (TextUtils.isEmpty(defaultPayChannel)) {
            defaultIndex = 0;
            return defaultIndex;
        }

        // Check flags are changed only on this path, never when defaultPayChannel is empty.
        if (channels != null) {
            for (ChannelInfo item : channels) {
                item.setCheck(false);
            }

            for (ChannelInfo item : channels) {
                if (TextUtils.equals(item.payChannel, defaultPayChannel)) {
                    item.setCheck(true);
                    return defaultIndex;
                }
                defaultIndex++;
            }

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
     * Needs foldSymbol exactly 1 and at least one fold channel.
     */
    public boolean isFoldSymbol() {
        return foldSymbol == 1 && foldChannels != null && !foldChannels.isEmpty();
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
