/*
 * A no-argument value supplier, returned by StoreFactory's flow builders.
 */
package app.sync

interface FlowValue<T> : () -> T
