/*
 * Builds one shared Gson instance: Unit and Uri get fixed adapters, then the enum,
 * FastJson-compatible, generated and FastJson factories are registered in this order.
 */
package com.bilibili.api.utils

import android.net.Uri
import com.bilibili.bson.common.GeneratedJsonAdapterFactory
import ixvero.fastjsonbridge.FastJsonAdapterFactory
import ixvero.fastjsonbridge.FastJsonCompatibleTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {
    /**
     * Exposes GSON as a static field, so Java callers read it directly without a getter.
     */
    @JvmField
    val GSON: Gson = GsonBuilder()
        .registerTypeAdapter(Unit::class.java, UnitAdapter)
        .registerTypeAdapter(Uri::class.java, UriAdapter)
        .apply {
            registerTypeAdapterFactory(EnumTypeAdapterFactory())
        }
        .apply {
            registerTypeAdapterFactory(FastJsonCompatibleTypeAdapterFactory())
            registerTypeAdapterFactory(GeneratedJsonAdapterFactory())
            registerTypeAdapterFactory(FastJsonAdapterFactory())
        }
        .create()
}
