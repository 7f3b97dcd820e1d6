/*
 * Declares the hook that yields a Gson TypeAdapter for a given type, or null when it has none.
 */
package com.bilibili.bson.common

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

abstract class PojoAdapterFactory {

    abstract fun createAdapter(gson: Gson, type: TypeToken<*>): TypeAdapter<*>?
}
