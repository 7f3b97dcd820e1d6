package com.bilibili.bilipay.utils;

import com.bilibili.bilipay.R;

import app.context.AppContext;

public class TimeFormat {
    private static final int DAY_HOUR = 24;
    private static final int HOUR_MIN = 60;

    public static String formatExpireMinToDDHHMM(int i) {
        if (i < 0) {
            return "";
        }
        int ceil = (int) Math.ceil(i / 60.0);
        if (ceil <= 60) {
            if (AppContext.getApplication() != null) {
                return ceil + AppContext.getApplication().getString(R.string.bili_pay_time_format_minute);
            }
            return ceil + "分钟";
        }
        int i2 = ceil / 60;
        int i3 = ceil % 60;
        if (i2 <= 24 && i3 == 0) {
            if (AppContext.getApplication() != null) {
                return i2 + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour);
            }
            return i2 + "小时";
        } else if (i2 < 24) {
            if (AppContext.getApplication() != null) {
                return i2 + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour) + i3 + AppContext.getApplication().getString(R.string.bili_pay_time_format_minute);
            }
            return i2 + "小时" + i3 + "分钟";
        } else {
            int i4 = i2 / 24;
            int i5 = i2 % 24;
            if (i5 == 0 && i3 == 0) {
                if (AppContext.getApplication() != null) {
                    return i4 + AppContext.getApplication().getString(R.string.bili_pay_time_format_day);
                }
                return i4 + "天";
            } else if (i3 == 0) {
                if (AppContext.getApplication() != null) {
                    return i4 + AppContext.getApplication().getString(R.string.bili_pay_time_format_day) + i5 + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour);
                }
                return i4 + "天" + i5 + "小时";
            } else if (AppContext.getApplication() != null) {
                return i4 + AppContext.getApplication().getString(R.string.bili_pay_time_format_day) + i5 + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour) + i3 + AppContext.getApplication().getString(R.string.bili_pay_time_format_minute);
            } else {
                return i4 + "天" + i5 + "小时" + i3 + "分钟";
            }
        }
    }
}
