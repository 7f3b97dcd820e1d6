/*
 * Walk a Context's ContextWrapper chain through baseContext and return the first FragmentActivity
 * or LifecycleOwner found, or null once the chain reaches a non-wrapper.
 */
@file:JvmName("PayChannelViewKt")

package com.bilibili.bilipay.ui.widget

import android.content.Context
import android.content.ContextWrapper

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

fun Context.activity(): FragmentActivity? {
    var context: Context? = this
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }

    return null
}

fun Context.lifecycle(): LifecycleOwner? {
    var context: Context? = this
    // A LifecycleOwner that is not a ContextWrapper ends the loop, so it yields null.
    while (context is ContextWrapper) {
        if (context is LifecycleOwner) {
            return context
        }
        context = context.baseContext
    }

    return null
}
