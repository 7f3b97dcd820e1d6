/*
 * Describes a POJO by its ordered properties, reads values and builds instances by property index,
 * and serves a PojoCodec bound to this descriptor as its adapter.
 */
package com.bilibili.bson.common

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

abstract class PojoClassDescriptor(clazz: Class<*>, val properties: Array<PojoPropertyDescriptor>) : PojoAdapterFactory() {

    abstract fun getValue(obj: Any?, index: Int): Any?

    abstract fun construct(args: Array<Any?>): Any?

    override fun createAdapter(gson: Gson, type: TypeToken<*>): TypeAdapter<*>? {
        return PojoCodec(gson, this, type)
    }
}
