/*
 * Shows optional cashier extra text in a TextView. setData parses a JSON string into
 * CashierExtraInfo and hides the view when there is no content. Otherwise it builds a
 * SpannableString. For each item with a non-empty key, setToSpans marks every occurrence of that
 * key in the content as a clickable, themed span that routes to the item's URL. LinkMovementMethod
 * is then set so the spans react to taps. Parse errors are logged and treated as no content.
 */
package com.bilibili.bilipay.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import app.log2.Logger2
import app.route.navigate
import com.alibaba.fastjson.JSON
import com.bilibili.bilipay.base.R
import com.bilibili.bilipay.ui.toRouteRequest

internal class CashierPayExtraHelper(private val textView: TextView) {

    companion object {
        private const val TAG = "CashierPayExtraHelper"
    }

    /**
     * For text "a X b X" and key "X": the first match is at 2, giving span 2..3 and nextIndex 3.
     * The remainder is " b X" with offset 3, so the next match at 3 gives span 6..7. nextIndex 4
     * reaches the end and the method returns.
     */
    private fun setToSpans(spannable: SpannableString, text: String, key: String, url: String?) {
        var t = text
        var offset = 0
        var i: Int
        do {
            i = t.indexOf(key)
            // key not present in the text
            if (i == -1) {
                return
            }
            // An empty or null URL leaves the span clickable but doing nothing.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (!url.isNullOrEmpty()) {
                        navigate(url.toRouteRequest(), widget.context)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Only the color is set, so no underline is drawn.
                    ds.color = textView.context.resources.getColor(R.color.bili_pay_theme_color_secondary)
                }
            }, offset + i, offset + i + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Searching resumes after the matched key, so occurrences never overlap. For key "aa"
            // in "aaa", only 0..2 is marked.
            val nextIndex = i + key.length
            //已经到尽头了
            if (nextIndex >= t.length) {
                return
            }
            t = t.substring(nextIndex)
            // offset maps positions in the shortened remainder back to the full spannable.
            offset += nextIndex
        } while (i != -1)
    }

    fun setData(s: String?) {
        val info = try {
            // A null or malformed string leads to a null info, which hides the view below.
            JSON.parseObject(s, CashierExtraInfo::class.java)
        } catch (e: Throwable) {
            Logger2.f(TAG, e)
            null
        }

        val text = info?.content
        val urls = info?.urls
        if (!text.isNullOrEmpty()) {
            textView.visibility = View.VISIBLE
            val spannable = SpannableString(text)

            if (!urls.isNullOrEmpty()) {
                urls.forEach {
                    // A null key becomes empty and is skipped, so no span is made for it.
                    val key = it.key ?: ""
                    val url = it.url
                    if (!key.isNullOrEmpty()) {
                        setToSpans(spannable, text, key, url)
                    }
                }
            }

            textView.text = spannable
            // ClickableSpan receives clicks only with a link movement method on the TextView.
            textView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            textView.visibility = View.GONE
        }
    }
}
