package com.bilibili.comic.intl.login

import androidx.annotation.Keep
import e2.JsonName

@Keep
class TokenInfo {
    @JsonName(name = "accessToken")
    var accessToken: String? = null

    @JsonName(name = "refreshToken")
    var refreshToken: String? = null
}
