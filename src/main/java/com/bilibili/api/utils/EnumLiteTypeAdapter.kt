package com.bilibili.api.utils

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.google.protobuf.Internal
import java.util.HashMap

/**
 * Enum value adapter with protobuf EnumLite value
 *
 * Translate from google.protobuf.*_VALUE type to enum value
 *
 */
internal class EnumLiteTypeAdapter(val intAdapter: TypeAdapter<Int>, rawType: Class<*>) :
    TypeAdapter<Any?>() {

    /**
     * Keyed by number; a constant whose number lookup throws is left out and becomes the unknown
     * value.
     */
    val valueMap = HashMap<Int, Internal.EnumLite>()
    val unknownValue: Internal.EnumLite?

    init {
        var unUsedValue: Internal.EnumLite? = null

        rawType.enumConstants.forEach {
            val enum = it as Internal.EnumLite
            try {
                valueMap[enum.number] = enum
            } catch (e: IllegalArgumentException) {
                // the constant without a number throws here and is kept as the unknown value
                unUsedValue = enum
            }
        }

        // Null when every constant has a number.
        unknownValue = unUsedValue
    }

    override fun read(reader: JsonReader): Any? {
        val value = intAdapter.read(reader)
        // A number with no matching constant reads as null instead of failing.
        return valueMap[value]
    }

    override fun write(out: JsonWriter, value: Any?) {
        if (value == null) {
            out.nullValue()
            return
        }

        value as Internal.EnumLite

        if (value == unknownValue) {
            // The numberless constant is written as -1, because asking it for its number would
            // throw.
            intAdapter.write(out, -1)
        } else {
            intAdapter.write(out, value.number)
        }
    }
}
