@file:JvmName("HandlerKt")

package com.bilibili.bilipay.google.play.upgrade.chain

/**
 * 支付链路共用的日志 TAG
 */
const val HANDLER_TAG = "PayRealChain"
