/*
 * Kotlin DSL over PayParams.Builder. Each top-level function runs its block on a fresh builder,
 * uses the block's return value as the host Activity or Fragment, and then builds.
 */
@file:JvmName("PayParamsDslKt")

package com.bilibili.bilipay

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun payParams(block: PayParamsDsl.() -> FragmentActivity): PayParams {
    val dsl = PayParamsDsl()
    // The block runs before build, so setters called inside it are in place when build validates.
    return dsl.build(block(dsl))
}

fun payParamsFragment(block: PayParamsDsl.() -> Fragment): PayParams {
    val dsl = PayParamsDsl()
    return dsl.build(block(dsl))
}

fun PayParamsDsl.params(block: PayParamsDsl.() -> String) {
    setPayParams(block(this))
}

fun PayParamsDsl.extra(block: PayParamsDsl.() -> Bundle) {
    putExtras(block(this))
}

fun PayParamsDsl.requestCode(block: PayParamsDsl.() -> Int) {
    setRequestCode(block(this))
}

fun PayParamsDsl.accessKey(block: PayParamsDsl.() -> String) {
    setAccessKey(block(this))
}
