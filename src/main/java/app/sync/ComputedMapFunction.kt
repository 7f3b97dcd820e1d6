/*
 * A function type from P to R, returned by StoreFactory.mapStore.
 */
package app.sync

interface ComputedMapFunction<P, R> : (P) -> R
