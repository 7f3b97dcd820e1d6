/*
 * Bridges gson to fastjson by round-tripping through JSON text: serialization reparses fastjson's
 * output into a gson tree, and deserialization feeds the tree's text to fastjson.
 */
package ixvero.fastjsonbridge

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.DefaultJSONParser
import com.alibaba.fastjson.parser.ParserConfig
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FastJsonAdapter() : JsonSerializer<Any>, JsonDeserializer<Any> {

	override fun serialize(src: Any?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
		return JsonParser.parseString(JSON.toJSONString(src)) // convert using fastjson, and reparse from string
	}

	override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): Any? {
		return try {
			val config = ParserConfig.global
			// The global fastjson config picks the deserializer for the target type; a null
			// element reaches the parser as the text "null" via Kotlin's nullable toString.
			config.getDeserializer(typeOfT)
					.deserialze<Any?>(DefaultJSONParser(json.toString(), config), typeOfT, "DelegatedFromGson")
		} catch (e: Exception) {
			// Any fastjson failure is wrapped so that gson callers see gson's usual parse error
			// type.
			throw JsonParseException("Parsing with fastjson failed.", e)
		}
	}
}
