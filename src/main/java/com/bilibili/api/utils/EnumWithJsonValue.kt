package com.bilibili.api.utils

/**
 * An enum written to and read from JSON as its [value] instead of its name
 * (EnumTypeAdapterFactory, EnumWithJsonValueTypeAdapter).
 */
interface EnumWithJsonValue<T> {
    val value: T
}
