/*
 * Wraps an optional AppResultEntity as a public field, kept by @Keep from shrinking.
 */
package com.bilibili.bilipay.entity

import androidx.annotation.Keep

/**
 * 极验验证信息
 */
@Keep
class CaptchaEntity {

    @JvmField
    var appGtResult: AppResultEntity? = null

}
