/*
 * Pairs each format code with a parser that reads one key-value entry from a buffer. Code 1 reads
 * both the key and the value as tagged values and decodes the value at once. Code 2 reads a string
 * key and keeps the value's raw bytes, which LazyValue decodes on first access.
 */
package app.kvstore

import app.mapbuffer.BufferBase
import app.storage.codec.ValueHolder
import app.serialization.ValueTag

import lang.Pair

internal enum class Protocol(val code: Int, val parser: (BufferBase) -> Pair<String, LazyValue>) {
    V1_0(1, ParseStringEntry),
    V1_1(2, ParseLazyEntry),
    ;

    object ParseStringEntry : (BufferBase) -> Pair<String, LazyValue> {

        override fun invoke(it: BufferBase): Pair<String, LazyValue> {
            val k = ValueHolder.Factory.create(it).value
            if (k !is String) {
                // Any key that is not a string makes the whole entry fail with
                // IllegalArgumentException.
                throw IllegalArgumentException("Expected String , but is ${k.javaClass}")
            }
            val holder = ValueHolder.Factory.create(it)
            // a removed entry reads back as null
            return Pair(k, LazyValue(if (holder.value is Unit) null else holder.value))
        }
    }

    object ParseLazyEntry : (BufferBase) -> Pair<String, LazyValue> {
        override fun invoke(it: BufferBase): Pair<String, LazyValue> {
            val key = ValueTag.readString(it)
            return Pair(key, LazyValue(bytes = ValueTag.readBytes(it)))
        }
    }

    companion object
}
