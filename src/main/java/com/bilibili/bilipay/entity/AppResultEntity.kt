/*
 * Carries one nullable gtResult string as a plain field, kept by @Keep from shrinking and
 * renaming.
 */
package com.bilibili.bilipay.entity

import androidx.annotation.Keep

@Keep
class AppResultEntity {
    @JvmField
    var gtResult: String? = null
}
