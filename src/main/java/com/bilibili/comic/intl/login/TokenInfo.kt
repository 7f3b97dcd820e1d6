/*
 * Carries an account's access and refresh token strings, bound to JSON keys by fastjson.
 */
package com.bilibili.comic.intl.login

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField as JsonName

@Keep
class TokenInfo {
    @JsonName(name = "accessToken")
    var accessToken: String? = null

    @JsonName(name = "refreshToken")
    var refreshToken: String? = null
}
