/*
 * Turns a count of seconds into a short day/hour/minute string. Unit suffixes come from string
 * resources when the application context is available, and from hard-coded suffixes otherwise.
 */
package com.bilibili.bilipay.utils;

import com.bilibili.bilipay.R;

import app.context.AppContext;

public class TimeFormat {
    private static final int DAY_HOUR = 24;
    private static final int HOUR_MIN = 60;

    /**
     * The input is in seconds even though the name says minutes. It rounds up to whole minutes,
     * then keeps only the units that are non-zero. For example, 3661 s becomes 62 min, which is 1
     * hour 2 minutes; 90000 s becomes 1500 min, which is 1 day 1 hour. Negative input gives an
     * empty string, and 0 gives "0" plus the minute suffix.
     */
    public static String formatExpireMinToDDHHMM(int seconds) {
        if (seconds < 0) {
            return "";
        }
        // Dividing by 60.0 keeps the fraction so that ceil rounds any partial minute up: 61 s
        // becomes 2 minutes and 60 s stays 1 minute.
        int minutes = (int) Math.ceil(seconds / 60.0);
        // Up to and including 60 minutes stays in minutes, so 3600 s prints as 60 minutes, not 1
        // hour.
        if (minutes <= HOUR_MIN) {
            if (AppContext.getApplication() != null) {
                return minutes + AppContext.getApplication().getString(R.string.bili_pay_time_format_minute);
            }
            return minutes + "分钟";
        }
        int hours = minutes / HOUR_MIN;
        int minutesOfHour = minutes % HOUR_MIN;
        // An exact 24 hours still prints in hours (86400 s gives "24" plus the hour suffix). But
        // 24 h 5 min fails both tests and falls through to the day branch, giving 1 day 0 hours 5
        // minutes.
        if (hours <= DAY_HOUR && minutesOfHour == 0) {
            if (AppContext.getApplication() != null) {
                return hours + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour);
            }
            return hours + "小时";
        } else if (hours < DAY_HOUR) {
            if (AppContext.getApplication() != null) {
                return hours + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour) + minutesOfHour + AppContext.getApplication().getString(R.string.bili_pay_time_format_minute);
            }
            return hours + "小时" + minutesOfHour + "分钟";
        } else {
            // Only reached once the total is at least 24 hours with a minute remainder, or more
            // than 24 hours.
            int days = hours / DAY_HOUR;
            int hoursOfDay = hours % DAY_HOUR;
            if (hoursOfDay == 0 && minutesOfHour == 0) {
                if (AppContext.getApplication() != null) {
                    return days + AppContext.getApplication().getString(R.string.bili_pay_time_format_day);
                }
                return days + "天";
            } else if (minutesOfHour == 0) {
                if (AppContext.getApplication() != null) {
                    return days + AppContext.getApplication().getString(R.string.bili_pay_time_format_day) + hoursOfDay + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour);
                }
                return days + "天" + hoursOfDay + "小时";
            } else if (AppContext.getApplication() != null) {
                return days + AppContext.getApplication().getString(R.string.bili_pay_time_format_day) + hoursOfDay + AppContext.getApplication().getString(R.string.bili_pay_time_format_hour) + minutesOfHour + AppContext.getApplication().getString(R.string.bili_pay_time_format_minute);
            } else {
                return days + "天" + hoursOfDay + "小时" + minutesOfHour + "分钟";
            }
        }
    }
}
