/*
 * Runs a countdown that ticks once per second on a TextView. The constructor disables the view
 * and, when the view's context is a LifecycleOwner, registers the timer so it is cancelled on
 * ON_DESTROY. Each tick shows the remaining whole seconds in a supplementary color. On finish the
 * view shows the hint text in the secondary color and is enabled again. Nothing here calls
 * start(), so the owner must.
 */
package com.bilibili.bilipay.ui.widget

import androidx.core.content.ContextCompat

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.bilibili.bilipay.ui.R

class MsgCountDownTimer(
    private val view: TextView,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000), LifecycleObserver {
    private val context: Context

    init {
        context = view.context
        view.isEnabled = false
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancel()
    }

    override fun onFinish() {
        // Failures while setting text or color are printed and swallowed, so they never reach the
        // timer's caller.
        try {
            view.text = context.getString(R.string.bili_pay_count_down_hint_text)
            view.setTextColor(ContextCompat.getColor(view.context, R.color.bili_pay_theme_color_secondary))
            view.isEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onTick(millisUntilFinished: Long) {
        try {
            // Integer division floors, so 2500 ms left shows 2.
            val s = (millisUntilFinished / 1000).toString() + " " + context.getString(R.string.bili_pay_count_down_text)
            view.setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.bili_pay_daynight_color_text_supplementary_light
                )
            )
            view.text = s
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
