/*
 * Shared constants for the pay module: a preference name, the package names of two payment apps,
 * an order list page address, the SDK version and platform strings sent with requests, and a cache
 * key.
 */
package com.bilibili.bilipay.base.utils;

import java.util.HashMap;
import java.util.Map;

public class GlobalUtil {

    public static final boolean DEBUG = false;
    public static final String BILIPAY_PREF_NAME = "bilibili.bilipay.preference";

    public static final String WECHAT_APP_PACKAGE_NAME = "com.tencent.mm";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";


    public static final String BILIPAY_ORDER_LIST_H5_URL = "https://pay.example/bpay-h5/all_bill.html?noTitleBar=1&notLoginType=1";
    public static final String SDK_VERSION = "1.4.7";
    public static final String SDK_PLATFORM = "ANDROID";
    public static final String FROM_VALUE_RECHARGE_PANEL = "recharge_panel";
    public static final String PAYCHANNEL_CACHE_KEY = "allChannels";

    /**
     * Maps currency codes to display prefixes; get returns null for any code not listed.
     */
    public static final Map<String, String> FEETYPE_SYMBLE_MAP = new HashMap<>();

    static {
        FEETYPE_SYMBLE_MAP.put("HKD", "HKD$");
        FEETYPE_SYMBLE_MAP.put("JPY", "JPY");
        FEETYPE_SYMBLE_MAP.put("USD", "$");
        FEETYPE_SYMBLE_MAP.put("CNY", "\u00a5");
    }
}
