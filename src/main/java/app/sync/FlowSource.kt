/*
 * A no-argument value supplier, returned by readOnlyFlow.
 */
package app.sync

interface FlowSource<T> : () -> T
