/*
 * Declares builders for caches and value suppliers. The stores use non-null keys and are typed
 * with Kotlin reflection's internal cache interfaces. Other builders return mapping functions, or
 * suppliers with a fallback, an error hook or a default.
 */
package app.sync

import kotlin.reflect.jvm.internal.impl.storage.CacheWithNotNullValues as Store
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues as MutableStore

interface StoreFactory {
    fun <K : Any, V> newStore(): Store<K, V>
    fun <K : Any, V> newMutableStore(): MutableStore<K, V>
    fun <K : Any, V> mapStore(function: (K) -> V): ComputedMapFunction<K, V>

    fun <K, V> computeMap(function: (K) -> V): SharedMapFunction<K, V>

    fun <T> readOnlyFlow(source: () -> T): FlowSource<T>
    fun <T> flowWithFallback(
        source: () -> T,
        fallback: (Boolean) -> T,
        onError: (T) -> Unit
    ): FlowValue<T>
    fun <T> stateFlow(source: () -> T): FlowValue<T>
    fun <T> stateFlowWithDefault(source: () -> T, defaultValue: T): FlowValue<T>
}
