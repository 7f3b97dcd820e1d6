/*
 * Builds the payment-deadline title. setTitle reads a cached flag: when on, it starts a
 * TextCountDown whose ticks render getSpan, which puts a pink-styled secondToTime string between a
 * fixed prefix and endTitle; when off, it writes a static string built by TimeFormat.
 */
package com.bilibili.bilipay.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.utils.TimeFormat
import app.interceptor.RequestCacheConfig

private const val SECOND = 1000
private const val MINUTE = 60 * SECOND
private const val HOUR = 60 * MINUTE
private const val DAY = 24 * HOUR

fun Context.getSpan(millisUntilFinished: Long, endTitle: String = "内完成支付"): SpannableStringBuilder {
    val text = SpannableStringBuilder()
    text.append("请在")
    val start = text.length
    text.append(" ")
    text.append(millisUntilFinished.secondToTime())
    text.append(" ")
    val token = ForegroundColorSpan(ContextCompat.getColor(this, R.color.bili_pay_daynight_color_theme_pink))
    // The span covers the padding spaces and the time only; exclusive-exclusive keeps it from
    // spreading onto endTitle appended next.
    text.setSpan(token, start, text.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text.append(endTitle)
    return text
}

/**
 * Treats the receiver as milliseconds: days and hours appear only when nonzero, minutes and
 * seconds always appear zero-padded, then one tenths digit. Example: 3723456 gives hour 1, minute
 * 2, second 3, remainder 456, so "01:02:03.4".
 */
fun Long.secondToTime(): String {
    val time = StringBuilder()
    var ms = this
    val day = ms / DAY
    if (day > 0) {
        time.append(day).append(":")
    }
    ms %= DAY
    val hour = ms / HOUR
    if (hour > 0) {
        if (hour < 10) {
            time.append(0).append(hour).append(":")
        } else {
            time.append(hour).append(":")
        }
    }
    ms %= HOUR
    val minute = ms / MINUTE
    if (minute >= 0) {
        if (minute < 10) {
            time.append(0).append(minute).append(":")
        } else {
            time.append(minute).append(":")
        }
    }
    ms %= MINUTE
    val second = ms / SECOND
    if (second >= 0) {
        if (second < 10) {
            time.append(0).append(second).append(".")
        } else {
            time.append(second).append(".")
        }
    }
    ms %= SECOND
    if (ms >= 0) {
        time.append(ms / 100)
    }
    return time.toString()
}

fun TextView.setTitle(i: Int, endTitle: String) {
    // An exception while reading the flag counts as off.
    val isTest = try {
        RequestCacheConfig.enabled.getOrPut("ff_pay_title_count_down_test", false)
    } catch (e: Exception) {
        false
    }
    if (isTest) {
        if (i <= 0) {
            text = context.getString(R.string.bili_pay_please_complete_payment_soon)
        } else if (TextUtils.isEmpty(text) && i > 0) {
            TextCountDown(this, endTitle, (i * 1000).toLong()).start()
        }
    } else {
        // Only the exact default endTitle selects the payment wording; any other value selects the
        // sub wording, and endTitle's text is not shown here.
        val format = if (TextUtils.equals(endTitle, "内完成支付")) {
            String.format(context.getString(R.string.bili_pay_please_complete_payment_inseconds), TimeFormat.formatExpireMinToDDHHMM(i))
        } else {
            String.format(context.getString(R.string.bili_pay_please_complete_sub_inseconds), TimeFormat.formatExpireMinToDDHHMM(i))
        }
        text = format
    }
}
