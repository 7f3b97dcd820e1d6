/*
 * Gson type token for ConfigStruct, used by fetchNode to parse the unzipped JSON.
 */
package abtest

import com.google.gson.reflect.TypeToken

class ABResponseTypeToken : TypeToken<ConfigStruct>()
