/*
 * Declares the get and set pair a property delegate provides.
 */
package app.delegate

import kotlin.reflect.KProperty

interface PropertyDelegate<T, V> {
    fun getValue(thisRef: T, property: KProperty<*>): V
    fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
