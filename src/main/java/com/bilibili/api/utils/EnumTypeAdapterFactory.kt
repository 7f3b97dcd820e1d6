/*
 * Picks a Gson adapter for enum classes: enums implementing EnumWithJsonValue are matched through
 * their declared JSON value, and protobuf EnumLite enums are read and written as their integer
 * number through EnumLiteTypeAdapter; every other type gets null, so Gson tries other factories.
 */
package com.bilibili.api.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.protobuf.Internal

/**
 * Enum Adapter factory for [EnumWithJsonValue] and [Internal.EnumLite] (value of EnumLite).
 */
internal class EnumTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType

        // The EnumWithJsonValue check runs first, so an enum implementing both interfaces gets the
        // JSON-value adapter.
        if (Enum::class.java.isAssignableFrom(rawType)
            && EnumWithJsonValue::class.java.isAssignableFrom(rawType)
        ) {
            return EnumWithJsonValueTypeAdapter(gson, rawType) as TypeAdapter<T>
        } else if (Enum::class.java.isAssignableFrom(rawType)
            && Internal.EnumLite::class.java.isAssignableFrom(rawType)
        ) {
            val intAdapter = gson.getAdapter(Int::class.java)

            return EnumLiteTypeAdapter(intAdapter, rawType) as TypeAdapter<T>
        }

        return null
    }
}
