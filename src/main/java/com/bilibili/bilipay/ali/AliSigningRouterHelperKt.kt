/*
 * Forwards an Intent's extras to a new AliSigningCallbackActivity launched from the given
 * Activity.
 */
@file:JvmName("AliSigningRouterHelperKt")

package com.bilibili.bilipay.ali

import android.app.Activity
import android.content.Intent

fun Intent.onSignResult(context: Activity) {
    val intent = Intent(context, AliSigningCallbackActivity::class.java)
    intent.putExtras(this)
    context.startActivity(intent)
}
