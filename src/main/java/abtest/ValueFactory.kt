/*
 * Contract for creating string and boolean ConfigValue instances for a given Env.
 */
package abtest

import env.Env

interface ValueFactory {
    fun stringValue(env: Env): ConfigValue<String>
    fun boolValue(env: Env): ConfigValue<Boolean>
}
