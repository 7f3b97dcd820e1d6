package com.bilibili.bilipay.ui

import android.net.Uri
import app.route.RouteRequest

/**
 * Parses the whole string as a Uri and passes null as the second RouteRequest argument.
 */
fun String.toRouteRequest(): RouteRequest {
    val uri = Uri.parse(this)
    return RouteRequest(uri, null)
}
