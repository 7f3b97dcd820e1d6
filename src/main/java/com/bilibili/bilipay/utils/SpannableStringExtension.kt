/*
 * Highlights the first number in a text: findNumber extracts it, and parserSpannable rebuilds the
 * text with that number padded by spaces and colored theme pink.
 */
package com.bilibili.bilipay.utils

import androidx.core.content.ContextCompat

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import com.bilibili.bilipay.base.R

import java.util.regex.Pattern

/**
 * 正则表达式查找数字（包括小数）
 */
fun String.findNumber(): String {
    // Matches an integer with an optional decimal part; only the first match is returned, or an
    // empty string when there is none.
    val p = Pattern.compile("\\d+(\\.\\d+)?")  //正则表达式
    val m = p.matcher(this)
    return if (m.find()){
        m.group()
    }else{
        ""
    }
}

fun parserSpannable(text:String?,context: Context): SpannableStringBuilder{
    val convertFormat = SpannableStringBuilder()
    //使用正则表达式匹配出数字
    text?.let {
        val findNumber = it.findNumber()
        if (!TextUtils.isEmpty(findNumber)){
            //截取出数字之前的文字
            val pref = it.indexOf(findNumber)
            val prefix = it.substring(0,pref)
            convertFormat.append(prefix)
            // For "Save 12.5 now", pref is 5 and str is " 12.5 ", so the span covers 5 to 11 and
            // the result is "Save  12.5  now".
            val str = " $findNumber "
            convertFormat.append(str)
            //将匹配到的数字设置颜色
            convertFormat.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.bili_pay_daynight_color_theme_pink
                    )
                ), pref,
                pref+str.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //当存在数字时，拼接数字之后的文本
            val subfix = it.substring(pref + findNumber.length )
            convertFormat.append(subfix)
        }else{
            //当不存在数字时，直接拼接原文本
            convertFormat.append(it)
        }
    }
    // A null text yields an empty builder.
    return convertFormat
}
