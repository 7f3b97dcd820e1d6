/*
 * Reads numeric JSON into boolean fields, and passes every other token, and all writing, to a
 * wrapped gson adapter.
 */
package ixvero.fastjsonbridge

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class BooleanTypeAdapter(private val delegate: TypeAdapter<Boolean?>)
    : TypeAdapter<Any>() {

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? {
        return when (reader.peek()) {
            // Only a value equal to 1.0 reads as true: 1 gives true, while 0, 2 and -1 give false.
            JsonToken.NUMBER -> 1.0 == reader.nextDouble()
            else -> delegate.read(reader)
        }
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: Any?) {
        delegate.write(writer, value as Boolean?)
    }
}
