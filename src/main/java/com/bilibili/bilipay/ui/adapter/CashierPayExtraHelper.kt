package com.bilibili.bilipay.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bilibili.bilipay.base.R
import x4.b0_2
import x4.b_2

internal class CashierPayExtraHelper(private val textView: TextView) {

    companion object {
        private const val TAG = "CashierPayExtraHelper"
    }

    /**
     * Returns as soon as the key is not found or its match reaches the end of the text.
     */
    private fun setToSpans(spannable: SpannableString, text: String, key: String, url: String?) {
        var t = text
        var i: Int
        do {
            i = t.indexOf(key)
            // key not present in the text
            if (i == -1) {
                return
            }
            // Spans with no url still get the colour, but clicks do nothing.
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (!url.isNullOrEmpty()) {
                        b_2.a(b0_2.a_2(url).m(), widget.context)
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = textView.context.resources.getColor(R.color.bili_pay_theme_color_secondary)
                }
            }, i, i + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val nextIndex = i + key.length
            //已经到尽头了
            if (nextIndex >= t.length) {
                return
            }
            t = t.substring(nextIndex)
        } while (i == -1)
    }

    fun setData(s: String?) {
        // On parse failure the error is logged and info is null, so the view is hidden.
        val info = try {
            d2.a_2.w(s, CashierExtraInfo::class.java)
        } catch (e: Throwable) {
            km.a_2.f(TAG, e)
            null
        }

        val text = info?.content
        val urls = info?.urls
        if (!text.isNullOrEmpty()) {
            textView.visibility = View.VISIBLE
            val spannable = SpannableString(text)

            if (!urls.isNullOrEmpty()) {
                urls.forEach {
                    // Items with a null or empty key are skipped and get no span.
                    val key = it.key ?: ""
                    val url = it.url
                    if (!key.isNullOrEmpty()) {
                        setToSpans(spannable, text, key, url)
                    }
                }
            }

            textView.text = spannable
            // Without LinkMovementMethod the ClickableSpans do not get clicks.
            textView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            textView.visibility = View.GONE
        }
    }
}
