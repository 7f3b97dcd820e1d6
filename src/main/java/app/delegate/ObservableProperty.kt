/*
 * Holds one value as a property delegate: reads return it, and a write replaces it only when
 * shouldChange, which subclasses may override, returns true for the old and new values.
 */
package app.delegate

import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(private var value: V) : PropertyDelegate<Any?, V> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value

        if (!shouldChange(property, oldValue, value)) {
            return
        }

        this.value = value
    }

    @Suppress("UNUSED_PARAMETER")
    open fun shouldChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
        return true
    }
}
