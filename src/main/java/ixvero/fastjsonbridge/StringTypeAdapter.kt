/*
 * Reads a JSON object or array into a String field as its compact JSON text; plain values, and all
 * writing, go through gson's regular string adapter.
 */
package ixvero.fastjsonbridge

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class StringTypeAdapter(private val gson: Gson,
                                 private val stringDelegate: TypeAdapter<String>)
    : TypeAdapter<Any>() {

    private val jsonElementAdapter = gson.getAdapter<JsonElement>(JsonElement::class.java)


	@Throws(IOException::class)
	override fun read(reader: JsonReader): Any? {
		return when (reader.peek()) {
			// For example, {"a": 1} under a String field reads as {"a":1}.
			JsonToken.BEGIN_OBJECT,
			JsonToken.BEGIN_ARRAY -> jsonElementAdapter.read(reader).toString() // Parse object as json string instead

			else -> stringDelegate.read(reader)
		}
	}

	@Throws(IOException::class)
	override fun write(writer: JsonWriter, value: Any?) {
		// An object that was read in is written back as a quoted string, not as an object.
		stringDelegate.write(writer, value as String?)
	}
}
