/*
 * A function type from P to R, returned by StoreFactory.computeMap.
 */
package app.sync

interface SharedMapFunction<P, R> : (P) -> R
