/*
 * Holds a value that may arrive as encoded bytes and is only decoded when first read, so equality,
 * hashing and printing all work on the decoded value.
 */
package app.kvstore

import app.storage.codec.ValueSizes
import app.serialization.ValueTag

class LazyValue(var value_: Any? = null, var bytes: ByteArray? = null) {
    // Decodes the stored bytes on first access and drops them afterwards
    val value: Any? get() {
        val bytes = bytes
        if (bytes != null) {
            try {
                val buffer = ValueTag.readValue(ValueTag.createInput(bytes, 0, 0, 3))
                value_ = buffer
            } catch (e: Exception) {
                ValueSizes.TAG.e(e) { "readValue failed: ${bytes.contentToString()}" }
            } finally {
                // The bytes are cleared even when decoding throws, so a failed decode is logged
                // only once and later reads return value_ unchanged.
                this.bytes = null
            }
        }
        return value_
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LazyValue
        // Reading value here decodes both sides if they still hold bytes.
        return value == other.value
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = "LazyValue(value=$value)"
}
