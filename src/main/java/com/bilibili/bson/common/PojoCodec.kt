/*
 * Reads and writes JSON objects for POJOs described by a PojoClassDescriptor, using one lazily
 * built TypeAdapter per property. Each property's type is resolved once against the codec's
 * TypeToken. read matches each JSON key to a property index and decodes the value with that
 * property's adapter. It then fills flagged missing values with defaults and passes the value
 * array to descriptor.construct. write walks the properties in order through descriptor.getValue
 * and the same adapters. Per-property adapters come from a custom adapter class, whose factory is
 * cached in a companion map shared by all codecs, or otherwise from Gson.
 */
package com.bilibili.bson.common

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializer
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.`$Gson$Types`
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.bind.JsonTreeReader
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

internal class PojoCodec(
    private val gson: Gson,
    private val descriptor: PojoClassDescriptor,
    private val type: TypeToken<*>
) : TypeAdapter<Any>() {

    /**
     * Maps a JSON key to its property index, including -1 for unknown keys, so each distinct key
     * is matched against the properties only once per codec.
     */
    private val indexCache = ConcurrentHashMap<String, Int>()
    /**
     * Filled lazily by getAdapter; a null slot means the adapter for that property has not been
     * built yet.
     */
    private val adapters: Array<TypeAdapter<Any>?> = arrayOfNulls<TypeAdapter<Any>?>(descriptor.properties.size)

    /**
     * Resolves each property's declared type against this codec's type, so a property declared as
     * type variable T on a codec for Box<String> gets String.
     */
    private val fieldTypes: Array<Type> = descriptor.properties.indices.map { i ->
        val p = descriptor.properties[i]
        `$Gson$Types`.resolve(type.type, type.rawType, p.type)
    }.toTypedArray()

    override fun read(reader: JsonReader): Any? {
        val token = reader.peek()
        if (token == JsonToken.NULL) {
            reader.nextNull()
            return null
        } else if (token != JsonToken.BEGIN_OBJECT) {
            throw JsonParseException("Expecting ${JsonToken.BEGIN_OBJECT} but found $token! Path: ${reader.path}")
        }

        val gson = this.gson
        val descriptor = this.descriptor
        val props = descriptor.properties
        val lastProp = props.lastIndex

        // Read field values
        val values = arrayOfNulls<Any>(props.size)
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            // A key matches a property if it equals the property's serialized name or one of its
            // alternate names; the first matching property wins, and -1 sends the value to
            // skipValue below.
            val index = indexCache.getOrPut(name) { props.indexOfFirst { it.serializedName(gson) == name || it.alternateNames?.contains(name) == true } }
            if (index != -1) {
                val value = getAdapter(index).read(reader)
                // flag 0x10: null elements are dropped from mutable lists
                if (props[index].modifiers and 0x10 != 0 && value is MutableList<*>) {
                    value.retainAll { it != null }
                }
                values[index] = value
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()

        // Construct missing fields
        for (i in 0..lastProp) {
            // An explicit JSON null and an absent key both leave the slot null, so both take the
            // default path.
            if (values[i] != null) continue
            val modifiers = props[i].modifiers
            // flag 1 without flag 2: a missing value gets a default
            if (modifiers and 1 != 0 && modifiers and 2 == 0) {
                val type = fieldTypes[i]
                val adapter = getAdapter(i)
                // Only exact class matches count here: a parameterized type such as List<String>
                // is not List::class.java, so it falls through to the raw-type checks below.
                val value = when (type) {
                    Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> false
                    Byte::class.javaObjectType, Byte::class.javaPrimitiveType -> 0.toByte()
                    Char::class.javaObjectType, Char::class.javaPrimitiveType -> 0.toChar()
                    Short::class.javaObjectType, Short::class.javaPrimitiveType -> 0.toShort()
                    Int::class.javaObjectType, Int::class.javaPrimitiveType -> 0
                    Long::class.javaObjectType, Long::class.javaPrimitiveType -> 0.toLong()
                    Float::class.javaObjectType, Float::class.javaPrimitiveType -> 0f
                    Double::class.javaObjectType, Double::class.javaPrimitiveType -> 0.0
                    String::class.java -> ""
                    Map::class.java -> LinkedHashMap<Any, Any>()
                    List::class.java -> ArrayList<Any>()
                    else -> null
                } ?: run {
                    val c = `$Gson$Types`.getRawType(type)
                    // Picks an empty JSON element to decode as the default; List<String> has raw
                    // type List, which is a Collection, so an empty array is read through the
                    // property adapter and yields an empty list.
                    val fallback = when {
                        CharSequence::class.java.isAssignableFrom(c) -> stringAdapter
                        c.isArray || Collection::class.java.isAssignableFrom(c) -> collectionAdapter
                        Number::class.java.isAssignableFrom(c) -> numberAdapter
                        c.isAnnotationPresent(BsonEntity::class.java) -> annotatedAdapter
                        else -> null
                    }
                    try {
                        // A public no-arg constructor is tried only for concrete classes with no
                        // fallback element; a missing constructor yields null, and any exception
                        // the constructor throws is rethrown as is.
                        if (fallback != null || c.isInterface || c.modifiers and Modifier.ABSTRACT != 0) {
                            null
                        } else c.getConstructor().newInstance()
                    } catch (e: NoSuchMethodException) {
                        null
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                        ?: try {
                            // With no fallback element an empty JSON object is decoded, so an
                            // interface type, for example, is read from {} by its adapter.
                            adapter.read(JsonTreeReader(fallback ?: annotatedAdapter))
                        } catch (e: IOException) {
                            throw JsonIOException(e)
                        }
                }
                values[i] = value
            }
        }
        // values is in property order, with null left for properties that were missing and not
        // defaulted.
        return descriptor.construct(values)
    }

    override fun write(writer: JsonWriter, value: Any?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        val gson = this.gson
        val descriptor = this.descriptor
        writer.beginObject()
        // Every property name is written, and null values are passed to the adapter too, which
        // decides how a null is emitted.
        for ((index, p) in descriptor.properties.withIndex()) {
            writer.name(p.serializedName(gson))
            val v = descriptor.getValue(value, index)
            getAdapter(index).write(writer, v)
        }
        writer.endObject()
    }

    /**
     * Builds and caches the adapter for property i under the codec's lock. A non-null rawType is
     * instantiated as a custom adapter, wrapped null-safe when flag 8 is set; otherwise Gson
     * supplies the adapter for the resolved field type.
     */
    @Synchronized
    fun getAdapter(i: Int): TypeAdapter<Any> {
        var adapter = adapters[i]
        if (adapter != null) {
            return adapter
        }
        val p = descriptor.properties[i]
        val type = fieldTypes[i]
        adapter = createAdapter(gson, type, p.rawType, p.modifiers and 8 != 0)
        if (adapter == null) {
            adapter = gson.getAdapter(TypeToken.get(type) as TypeToken<Any>)
        }
        adapters[i] = adapter
        fieldTypes[i] = type
        return adapter
    }

    companion object {

        private val annotatedAdapter = JsonObject()

        private val collectionAdapter = JsonArray()

        private val stringAdapter = JsonPrimitive("")

        private val numberAdapter = JsonPrimitive(0)

        /**
         * Custom adapter factories keyed by adapter class, shared by every codec and guarded by
         * the companion's lock.
         */
        private val adapterCache = HashMap<Class<*>, TypeAdapterFactory>()

        private val rawAdapterFactory = ConstructorConstructor(emptyMap(), true, emptyList())

        /**
         * Returns null when classType is null, so the caller falls back to Gson; the factory for
         * the class is built once, then asked for an adapter for the given type on each call.
         */
        fun createAdapter(gson: Gson, type: Type, classType: Class<*>?, annotated: Boolean): TypeAdapter<Any>? {
            val c = classType ?: return null
            val adapterFactory = synchronized(this) {
                adapterCache.getOrPut(c) { adapterFromClassUncached(c) }
            }
            val adapter = adapterFactory.create(gson, TypeToken.get(type) as TypeToken<Any>) as TypeAdapter<Any>
            return if (annotated) adapter.nullSafe() else adapter
        }

        /**
         * Instantiates c and accepts a TypeAdapterFactory as is, or a TypeAdapter as one instance
         * shared by every requested type. A JsonSerializer and/or JsonDeserializer is wrapped in a
         * new TreeTypeAdapter per create call, and any other class is rejected with a
         * RuntimeException.
         */
        fun adapterFromClassUncached(c: Class<*>): TypeAdapterFactory {
            val maybeAdapter = rawAdapterFactory.get(TypeToken.get(c)).construct()
            return when (maybeAdapter) {
                is TypeAdapterFactory -> maybeAdapter
                is TypeAdapter<*> -> @Suppress("UNCHECKED_CAST") object : TypeAdapterFactory {
                    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
                        return maybeAdapter as TypeAdapter<T>
                    }
                }
                else -> {
                    val ser = maybeAdapter as? JsonSerializer<*>
                    val des = maybeAdapter as? JsonDeserializer<*>
                    @Suppress("UNCHECKED_CAST") if (ser == null && des == null) {
                        throw RuntimeException("Class $c is not a valid argument for JsonAdapter annotation.")
                    }
                    object : TypeAdapterFactory {
                        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T> {
                            return TreeTypeAdapter(ser as JsonSerializer<T>?, des as JsonDeserializer<T>?, gson, type, this)
                        }
                    }
                }
            }
        }
    }
}
