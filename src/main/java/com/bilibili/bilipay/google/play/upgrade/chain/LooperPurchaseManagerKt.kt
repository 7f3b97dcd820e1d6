/*
 * Recursive Fibonacci for Long and Int: 0 gives 0, 1 gives 1, and any other n gives the sum of the
 * two before, e.g. 5 gives 5.
 */
@file:JvmName("LooperPurchaseManagerKt")

package com.bilibili.bilipay.google.play.upgrade.chain

fun Long.fibonacci(): Long {
    return when (this) {
        0L -> 0
        1L -> 1
        else -> (this - 1).fibonacci() + (this - 2).fibonacci()
    }
}

fun Int.fibonacci(): Int {
    return when (this) {
        0 -> 0
        1 -> 1
        else -> (this - 1).fibonacci() + (this - 2).fibonacci()
    }
}
