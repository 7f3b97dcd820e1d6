/*
 * Holds one POJO property's name, alternate names, declared type, rawType and flag bits. PojoCodec
 * reads bits 1, 2, 8 and 0x10, and serializedName reads bit 4 when deriving the JSON key from the
 * Gson instance's naming policy.
 */
package com.bilibili.bson.common

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import naming.NamingUtils
import java.lang.reflect.Type
import java.util.Locale
import java.util.logging.Logger

class PojoPropertyDescriptor(val name: String?, val alternateNames: Array<String>?, val type: Type, val rawType: Class<*>?, val modifiers: Int) {
    fun serializedName(gson: Gson): String? {
        // flag 4: the name is used as is, without the naming policy
        if (modifiers and 4 != 0) {
            return name
        }
        // The key is recomputed on every call. Recognized FieldNamingPolicy values are mapped
        // through NamingUtils, and others such as IDENTITY return name unchanged. A custom
        // strategy is ignored, with a warning logged on each call.
        val naming = gson.fieldNamingStrategy()
        if (naming != null) {
            if (naming is FieldNamingPolicy) {
                return when (naming) {
                    FieldNamingPolicy.UPPER_CAMEL_CASE -> {
                        NamingUtils.upperCaseFirstLetter(name)
                    }
                    FieldNamingPolicy.UPPER_CAMEL_CASE_WITH_SPACES -> {
                        NamingUtils.upperCaseFirstLetter(NamingUtils.separateCamelCase(name, ""))
                    }
                    FieldNamingPolicy.LOWER_CASE_WITH_DASHES,
                    FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES,
                    FieldNamingPolicy.LOWER_CASE_WITH_DOTS -> {
                        NamingUtils.separateCamelCase(name, "").lowercase(Locale.ENGLISH)
                    }
                    else -> {
                        name
                    }
                }
            } else {
                Logger.getLogger("PojoPropertyDescriptor")
                    .warning("Ignoring unrecognized field naming policy: $naming")
                return name
            }
        }
        return name
    }
}
