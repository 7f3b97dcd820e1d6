/*
 * Wraps gson's own String and Boolean adapters in lenient readers; any other type returns null so
 * gson's remaining factories handle it.
 */
package ixvero.fastjsonbridge

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

class FastJsonCompatibleTypeAdapterFactory : TypeAdapterFactory {

	override fun <T : Any?> create(gson: Gson, type: TypeToken<T?>): TypeAdapter<T>? {
		return if (type.rawType == String::class.java) {
			StringTypeAdapter(gson,
					gson.getDelegateAdapter(this, type) as TypeAdapter<String>) as TypeAdapter<T>
		}
		else if(type.rawType == Boolean::class.java || type.rawType == Boolean::class.javaObjectType) {
			// Matching both the primitive and boxed classes covers Boolean and Boolean? fields
			// alike.
			BooleanTypeAdapter(
					gson.getDelegateAdapter(this, type as TypeToken<Boolean>)) as TypeAdapter<T>
		}
		else null
	}
}
