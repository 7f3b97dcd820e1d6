/*
 * Gson type token that lets ABBean JSON be deserialized with its full generic type.
 */
package abtest

import com.bilibili.lib.blconfig.internal.ABBean
import com.google.gson.reflect.TypeToken

class AbTypeToken : TypeToken<ABBean>()
