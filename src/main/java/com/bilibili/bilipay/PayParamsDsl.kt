package com.bilibili.bilipay

/**
 * DSL builder for [PayParams][com.bilibili.bilipay.PayParams].
 */
@ConcatAdapterDsl
class PayParamsDsl : PayParams.Builder()
