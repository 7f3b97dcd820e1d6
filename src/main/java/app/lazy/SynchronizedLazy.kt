/*
 * Holds a value computed on first read, usable both as a Lazy and as a read-write delegated
 * property. Reads use double-checked locking on the lock object, and setValue stores a value
 * directly and drops the initializer so it never runs.
 */
package app.lazy

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Sentinel meaning no value yet, so a stored null still counts as initialized.
 */
private object UNINITIALIZED

open class SynchronizedLazy<T>(
    initializer: () -> T,
    lock: Any? = null
) : ReadWriteProperty<Any?, T>, Lazy<T> {
    @Volatile
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = UNINITIALIZED
    protected val lock = lock ?: this

    override fun getValue(thisRef: Any?, property: KProperty<*>) = value

    open override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(lock) {
            _value = value
            initializer = null
        }
    }

    override val value: T get() = _value.let {
        if (it !== UNINITIALIZED) {
            it as T
        } else {
            synchronized(lock) {
                var v = _value
                // Checked again under the lock, since another thread may have stored a value after
                // the unlocked check.
                if (v !== UNINITIALIZED) {
                    v as T
                } else {
                    v = initializer!!()
                    _value = v
                    initializer = null
                    v
                }
            }
        }
    }

    override fun isInitialized() = _value !== UNINITIALIZED
}
