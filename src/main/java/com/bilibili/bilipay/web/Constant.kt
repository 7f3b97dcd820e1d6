/*
 * Holds constant strings: a pay host name, a channel name and a result bundle key.
 */
package com.bilibili.bilipay.web

object Constant {

    const val DOMAIN_URL_PAY = "pay.shop.example"

    const val REAL_CHANNEL_PAYPAL = "paypal"

    const val BUNDLE_WEB_PAY_RESULT_CODE = "webPayResultCode"

}
