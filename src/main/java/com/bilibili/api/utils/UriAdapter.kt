/*
 * Converts android.net.Uri to and from JSON strings, parsing with Uri.parse and writing the Uri's
 * toString form.
 */
package com.bilibili.api.utils

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal object UriAdapter : JsonDeserializer<Uri>, JsonSerializer<Uri> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Uri? {
        // Only a JSON string primitive is parsed; numbers, booleans, objects and arrays give a
        // null Uri instead of an error.
        return (json as? JsonPrimitive)?.takeIf { it.isString }
            ?.asString
            ?.let(Uri::parse)
    }

    override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return src.toString()?.let(::JsonPrimitive) ?: JsonNull.INSTANCE
    }
}
