/*
 * Reads and writes an enum through the value each constant exposes via EnumWithJsonValue,
 * delegating the JSON form of that value to Gson's adapter for its type.
 */
package com.bilibili.api.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.`$Gson$Types`
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.ParameterizedType

internal class EnumWithJsonValueTypeAdapter(val gson: Gson,
                                            private val enumClass: Class<*>
) : TypeAdapter<Any?>() {

    override fun read(reader: JsonReader): Any? {
        // Only interfaces declared directly on the enum class are searched, and first throws
        // NoSuchElementException if none has EnumWithJsonValue as its raw type.
        val enumType = enumClass.genericInterfaces.first {
            `$Gson$Types`.getRawType(it) == EnumWithJsonValue::class.java
        }

        val typeArgument = (enumType as ParameterizedType).actualTypeArguments[0]
        val jsonValue = gson.getAdapter(TypeToken.get(typeArgument)).read(reader)
        // A JSON value equal to no constant's value yields null rather than an error, and the
        // first match wins when values repeat.
        return enumClass.enumConstants?.firstOrNull {
            val enumWithJsonValue = it as EnumWithJsonValue<*>
            enumWithJsonValue.value == jsonValue
        }
    }

    override fun write(out: JsonWriter, value: Any?) {
        if (value == null) {
            out.nullValue()
            return
        }

        val jsonValue = (value as EnumWithJsonValue<*>).value

        if (jsonValue == null) {
            out.nullValue()
            return
        }

        // The adapter is chosen from the value's runtime class, not from the declared type
        // argument.
        gson.getAdapter(jsonValue.javaClass).write(out, jsonValue)
    }
}
