/*
 * Holds a nullable version, a date and a string-keyed icons map; @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.bilibili.iconfont

import androidx.annotation.Keep
import androidx.annotation.RestrictTo

@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY)
class IconFontMetadata {
    var version: String? = null
    var date: String? = null
    var icons: Map<String, String>? = null
}
