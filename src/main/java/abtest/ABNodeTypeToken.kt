/*
 * Gson type token capturing ABNode as a reflectable Type for deserialization.
 */
package abtest

import com.google.gson.reflect.TypeToken

class ABNodeTypeToken : TypeToken<ABNode>()
