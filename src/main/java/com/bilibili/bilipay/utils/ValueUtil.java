/*
 * Small static helpers: one maps a payment channel name to a reporting code, and one draws a
 * random integer from an inclusive range.
 */
package com.bilibili.bilipay.utils;

import android.text.TextUtils;

import java.util.Random;

public class ValueUtil {
    /**
     * Known names map to "0" through "3". Null, empty or unrecognised names all map to "-1".
     */
    public static String convertReportChannelCode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "-1";
        }
        switch (str) {
            case "alipay":
                return "0";
            case "wechat":
                return "1";
            case "qpay":
                return "2";
            case "common_web":
                return "3";
            default:
                return "-1";
        }
    }

    /**
     * Both ends are included: with min 3 and max 5 the bound is 3, so the result is 3, 4 or 5. If
     * max is less than min, the bound is not positive and Random.nextInt throws
     * IllegalArgumentException.
     */
    public static int obtainRamdomInt(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }
}
