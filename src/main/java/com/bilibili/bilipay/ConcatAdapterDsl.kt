package com.bilibili.bilipay

/** DSL marker of the pay-params builder ([PayParamsDsl]): an inner block can't reach an outer builder. */
@DslMarker
annotation class ConcatAdapterDsl
