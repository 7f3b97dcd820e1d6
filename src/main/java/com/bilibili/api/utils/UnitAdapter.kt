/*
 * Maps Kotlin Unit to and from JSON: deserializing always returns Unit, and serializing always
 * writes JSON null.
 */
package com.bilibili.api.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonNull
import java.lang.reflect.Type

internal object UnitAdapter : JsonDeserializer<Unit>, JsonSerializer<Unit> {

    /**
     * The element's content is ignored, so any JSON value passed for a Unit-typed slot is
     * accepted.
     */
    override fun deserialize(j: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Unit {
        return Unit
    }

    override fun serialize(src: Unit, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonNull.INSTANCE
    }

}
