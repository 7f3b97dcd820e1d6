/*
 * Holds a signed-in account's profile fields and token pair, mapped from JSON by fastjson under
 * the listed key names, and derives a payment host from domainKey.
 */
package com.bilibili.comic.intl.login

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField as JsonName

@Keep
class AccountInfo {
    @JsonName(name = "birthday")
    var birthday: String? = null

    @JsonName(name = "email")
    var email: String? = null

    @JsonName(name = "face")
    var face: String? = null

    @JsonName(name = "name")
    var name: String? = null

    @JsonName(name = "tokenInfo")
    var tokenInfo: TokenInfo? = null

    @JsonName(name = "uid")
    var uid:Long? = 0L

    @JsonName(name = "mid")
    var mid: Long? = 0L

    @JsonName(name = "domainKey")
    var domainKey: Int? = 0

    @JsonName(name = "isTourist")
    var isTourist: Boolean? = false

    @JsonName(name = "loginType")
    var loginType: Int? = 0

    @JsonName(name = "isWhiteListAccount")
    var isWhiteListAccount :Boolean? = false

    @JsonName(name = "sex")
    var sex: Int? = 0

    val host: String?
        get() {
            // A null domainKey gives a null host; 2 selects the second host, and every other
            // value, including the default 0, selects the first.
            val domainKey = domainKey ?: return null
            return if (domainKey != 2) "us-pay.example" else "sg-pay.example"
        }
}
