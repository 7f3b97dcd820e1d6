/*
 * Gson type token capturing ABBean as a reflectable Type for deserialization.
 */
package abtest

import com.bilibili.lib.blconfig.internal.ABBean
import com.google.gson.reflect.TypeToken

class ABBeanTypeToken : TypeToken<ABBean>()
