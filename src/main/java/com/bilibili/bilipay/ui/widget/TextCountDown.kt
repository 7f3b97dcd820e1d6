/*
 * Shows a live countdown in a TextView, replacing its text with getSpan output every 100 ms. When
 * the view's context is a LifecycleOwner, the timer is cancelled on ON_DESTROY so ticks stop with
 * the screen.
 */
package com.bilibili.bilipay.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class TextCountDown(private val view: TextView, private val endTitle: String, millisInFuture: Long) : CountDownTimer(millisInFuture, 100), LifecycleObserver {

    private val context: Context = view.context
    
    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancel()
    }

    override fun onFinish() {
        try {
            // The finish state goes through the same span builder with zero, so the view ends on
            // "00:00.0" followed by endTitle.
            view.text = context.getSpan(0, endTitle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        try {
            view.text = context.getSpan(millisUntilFinished, endTitle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
