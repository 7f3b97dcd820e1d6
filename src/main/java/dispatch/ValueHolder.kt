/*
 * Declares one readable and writable value of the type parameter.
 */
package dispatch

interface ValueHolder<T> {
    var value: T
}
